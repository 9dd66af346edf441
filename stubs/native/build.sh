#!/usr/bin/env bash
# Plain stand-in for the engine's native libraries, which can't be had: this script builds the C
# stand-in in this folder into ONE shared object, librdstandin.so, and gives it every name the Java
# code loads, as lib<Name>.so symlinks next to it (copies where symlinks cannot be made):
#   RecorderKernel, LiveCarRecorder   (CarRecorderManager, FilterVideoEditor)
#   CarRecorderKernel                 (MobileVideoTrimOrJoiner)
#   XpkEditor                         (com.rd.xpk.editor.util.NativeLibLoader; the name is this
#                                      stand-in's choice, the original one is not in the sources)
# Every name exports every JNI symbol, so whichever is loaded first binds all com.rd natives
# (RdAuth's too). Symlinks resolve to one canonical file, so the JVM loads it once.
#
# Usage: build.sh OUTPUT_DIR      (CC and CFLAGS may be set; JAVA_HOME is found from javac if unset)
set -euo pipefail

if [ $# -ne 1 ]; then
    echo "usage: $0 OUTPUT_DIR" >&2
    exit 2
fi
OUT=$1
HERE=$(cd "$(dirname "$0")" && pwd)
NAMES="RecorderKernel LiveCarRecorder CarRecorderKernel XpkEditor"
REAL=librdstandin.so

if [ -z "${JAVA_HOME:-}" ] || [ ! -f "$JAVA_HOME/include/jni.h" ]; then
    JAVAC=$(command -v javac || true)
    if [ -z "$JAVAC" ]; then
        echo "build.sh: JAVA_HOME unset and no javac on PATH" >&2
        exit 1
    fi
    JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$JAVAC")")")
fi
if [ ! -f "$JAVA_HOME/include/jni.h" ]; then
    echo "build.sh: no jni.h under $JAVA_HOME/include" >&2
    exit 1
fi
OS_INC="$JAVA_HOME/include/linux"
[ -d "$OS_INC" ] || OS_INC=$(dirname "$(ls -d "$JAVA_HOME"/include/*/jni_md.h | head -n 1)")

CC=${CC:-gcc}
CFLAGS=${CFLAGS:--O2 -Wall -Wextra -Wno-unused-parameter}

mkdir -p "$OUT"
# shellcheck disable=SC2086
"$CC" -shared -fPIC -fvisibility=hidden -std=gnu99 $CFLAGS -I"$JAVA_HOME/include" -I"$OS_INC" -I"$HERE" \
    -o "$OUT/$REAL" "$HERE"/*.c -lpthread

for name in $NAMES; do
    rm -f "$OUT/lib$name.so"
    ln -s "$REAL" "$OUT/lib$name.so" 2>/dev/null || cp -f "$OUT/$REAL" "$OUT/lib$name.so"
    echo "$OUT/lib$name.so"
done
