/*
 * Builds frame-by-frame animated subtitle effects. Each word is rendered once per animation frame
 * of its style to a PNG, and each image becomes an overlay object shown for one frame step, either
 * repeated or placed by segment to fill the word's time range. build reuses a word's stored
 * effects when the view size and the word match the previous build, and runs a WordEffectTask on
 * the thread pool for each other word. Each task collects its objects into a TimeRange. Tasks
 * update results, pending and words under the builder's lock. Once every pending entry is true,
 * the callback receives the results, after the music manager is given the updated words.
 */
package com.rd.xpkuisdk.subtitle;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;

import com.rd.xpk.editor.modal.SubtitleEffectsObject;
import com.rd.xpkuisdk.MusicManager;
import com.rd.xpkuisdk.WordStyleCache;
import com.rd.xpkuisdk.model.SubtitleStyle;
import com.rd.xpkuisdk.model.SubtitleTemplate;
import com.rd.xpkuisdk.model.TimeRange;
import com.rd.xpkuisdk.model.WordFrame;
import com.rd.xpkuisdk.model.WordInfo;
import com.rd.xpkuisdk.model.WordSegment;
import com.rd.xpkuisdk.ui.SubtitleView;
import com.rd.xpkuisdk.util.AppPaths;
import com.rd.lib.utils.ThreadPoolUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WordEffectBuilder {
    /**
     * Canvas size given to the views, 1024 by 1024 unless the constructor sets it; word positions
     * are scaled by it to get the point passed to each view.
     */
    private int canvasWidth = 1024;
    private int canvasHeight = 1024;
    private Context context;
    /**
     * Per build, maps each word index to whether its effects are done.
     */
    private HashMap<Integer, Boolean> pending = new HashMap<>();
    private ArrayList<WordInfo> words = new ArrayList<>();
    /**
     * One TimeRange per word, added in the order words finish: reused words first, in list order,
     * then tasks as they complete.
     */
    private ArrayList<TimeRange> results = new ArrayList<>();

    /**
     * Static and shared by every instance; they hold the view width and height of the last build
     * call, and reuse is allowed only when both match.
     */
    private static int lastRequestId = 0;
    private static int lastStyle = 0;

    public WordEffectBuilder(Context context, ArrayList<WordInfo> list, int width, int height) {
        this.context = context;
        this.words = list;
        canvasWidth = width;
        canvasHeight = height;
    }

    /** The word with this id as the previous build left it (MusicManager's until these are saved). */
    private WordInfo findWord(int wordId) {
        ArrayList<WordInfo> built = MusicManager.getInstance().getWords();
        int size = built.size();
        for (int i = 0; i < size; i++) {
            WordInfo word = built.get(i);
            if (word.getId() == wordId)
                return word;
        }
        return null;
    }

    /**
     * For an empty list, reports an empty result at once. Otherwise compares the view size with
     * the previous call, then, holding the lock, either reuses each word's effects or schedules a
     * render task for it.
     */
    public void build(int viewWidth, int viewHeight, SubtitleCallback callback) {
        results.clear();
        ArrayList<WordInfo> wordList = words;
        int count = wordList.size();
        if (count == 0) {
            callback.onComplete(results);
        } else {
            boolean cacheValid = (lastRequestId == viewWidth)
                    && (lastStyle == viewHeight);

            lastRequestId = viewWidth;
            lastStyle = viewHeight;

            boolean hadWork = false;

            // The lock is held for the whole loop. Tasks take the same lock before touching shared
            // state, so none can report while pending is still being filled.
            synchronized (this) {
            for (int i = 0; i < count; i++) {
                pending.put(i, false);
                WordInfo incoming = wordList.get(i);
                WordInfo cached = findWord(incoming.getId());


                // This is the reuse path: no rendering happens. The range is rebuilt from the
                // effects already stored on the incoming word, and the index is marked done at
                // once. A word not built yet has none and is rendered.
                if (cacheValid && incoming.equals(cached) && !cached.isAbsolute()
                        && !incoming.getEffects().isEmpty()) {
                    TimeRange range = new TimeRange((int) incoming.getStartTime(), (int) incoming.getEndTime());
                    range.setEffects(incoming.getEffects());
                    results.add(range);
                    pending.put(i, true);
                    hadWork = false;
                } else {

                    incoming.prepare();
                    ThreadPoolUtils.execute(new WordEffectTask(i, incoming, viewWidth, viewHeight, callback));
                    hadWork = true;
                }
            }

            // When every word was reused, all entries are true and this call reports. When tasks
            // were started, some entries are still false, and the last task to finish reports
            // instead.
            notifyIfDone(callback, hadWork);
            }
        }
    }

    /**
     * Builds a view for one animation frame. When a template exists, empty text falls back to its
     * hint and color index -1 to its default color. A text size that is not positive becomes 28,
     * and the frame's path is passed as the image.
     */
    private SubtitleView createView(WordInfo word, SubtitleTemplate template, SubtitleStyle style, WordFrame frame, int cx, int cy) {
        SubtitleView view = new SubtitleView(
                context,
                word.getRotation(),
                TextUtils.isEmpty(word.getWordText()) && template != null ? template.getHint() : word.getWordText(),
                word.getColorIndex() == -1 && template != null ? template.getTextDefaultColor() : word.getColorIndex(),
                word.getFontPath(),
                word.getScale(),
                new Point(canvasWidth, canvasHeight),
                new Point(cx, cy),
                word.getTextSize() > 0 ? word.getTextSize() : 28,
                word.getShadowColor(),
                style,
                frame.path
        );
        return view;
    }

    /**
     * Walks pending and stops at the first false entry. With all true, it passes the held words to
     * the music manager when modified, then hands over results.
     */
    private void notifyIfDone(SubtitleCallback callback, boolean modified) {
        boolean allDone = true;
        for (Map.Entry<Integer, Boolean> entry : pending.entrySet()) {
            if (!entry.getValue()) {
                allDone = false;
                break;
            }
        }
        if (allDone) {
            if (modified) {
                MusicManager.getInstance().updateWords(words);
            }
            callback.onComplete(results);
        }
    }

    /**
     * Renders every animation frame of one word and places the images in time; index is the word's
     * position in the list this task writes back into.
     */
    private class WordEffectTask implements Runnable {
        private int index;
        private WordInfo word;
        private int viewWidth;
        private int viewHeight;
        private SubtitleCallback callback;
        private SubtitleView renderer;
        private SubtitleEffectsObject effect;
        private TimeRange range;
        /**
         * How long each frame image is shown: 100 by default, replaced by the gap between the
         * first two frame times when the style has at least two frames (frames at 0 and 40 give
         * 40).
         */
        private int step = 100;

        public WordEffectTask(int index, WordInfo word, int viewWidth, int viewHeight, SubtitleCallback callback) {
            this.index = index;
            this.word = word;
            this.viewWidth = viewWidth;
            this.viewHeight = viewHeight;
            this.callback = callback;
            // Built from the start and end times the word has now; since ints are passed, later
            // changes that run makes to those times do not alter it.
            range = new TimeRange((int) this.word.getStartTime(), (int) this.word.getEndTime());
        }

        @Override
        public void run() {
            int cx = (int) (word.getPosition()[0] * canvasWidth);
            int cy = (int) (word.getPosition()[1] * canvasHeight);

            // Absolute words get start and end from their offsets times the view width and height.
            // Other words recalculate the start only if the width equals 100 and the end only if
            // the height equals 100.
            if (word.isAbsolute()) {
                word.setStartTime((int) (word.getStartOffset() * viewWidth));
                word.setEndTime((int) (word.getEndOffset() * viewHeight));
            } else {
                if (word.getWidth() == 100) word.setStartTime((int) (word.getStartOffset() * viewWidth));
                if (word.getHeight() == 100) word.setEndTime((int) (word.getEndOffset() * viewHeight));
            }

            word.setX(word.getLeft() * viewWidth);
            word.setY(word.getTop() * viewHeight);


            SubtitleStyle style = WordStyleCache.getInstance().getStyle(word.getStyleId());

            // Width and height are multiplied by the view size: a left of 0.1 and a width of 0.5
            // on a 1000-wide view give a span from 100 to 600.
            Rect rect = new Rect(
                    word.getX().intValue(),
                    word.getY().intValue(),
                    (int) (word.getX() + word.getWidth() * viewWidth),
                    (int) (word.getY() + word.getHeight() * viewHeight)
            );

            SubtitleTemplate template = style.getTemplate();
            if (style.frames.size() > 1)
                step = style.frames.valueAt(1).time - style.frames.valueAt(0).time;

            // duration is used only by the path for styles that have neither two nor three
            // segments.
            int duration = (int) (word.getEndTime() - word.getStartTime());
            int segCount = style.segments.size();
            String key;

            // With two or three segments, the first segment plays once from the word's start. With
            // two, the second segment then loops to the end. With three, the third segment plays
            // at the end and the second loops in between.
            if (segCount == 2 || segCount == 3) {
                WordSegment middle = style.segments.get(0);
                // Example: a first segment 400 long with step 100 gives 4 images at start+0, 100,
                // 200 and 300, each shown for 100; any image starting at or after the end time is
                // dropped.
                int repeats = middle.getDuration() / step;

                for (int i = 0; i < repeats; i++) {
                    WordFrame frame = style.frames.valueAt(i);
                    if (frame == null) continue;

                    renderer = createView(word, template, style, frame, cx, cy);
                    key = AppPaths.getPath("word_" + word.getId() + "j_m_" + i + "_" + middle.getStart(), "png");
                    renderer.renderText(key);

                    // An image is placed only if its file exists after rendering, so a failed
                    // render leaves that frame's slot empty.
                    if (new File(key).exists()) {
                        effect = new SubtitleEffectsObject(key, (int) word.getWidth(), (int) word.getHeight());
                        int frameStart = ((int) word.getStartTime()) + i * step;
                        if (frameStart < word.getEndTime()) {
                            effect.setRange(frameStart, frameStart + step);
                            effect.setRects(rect, rect, viewWidth, viewHeight);
                            word.setSubtitleObject(effect);
                            range.addEffect(effect);
                        }
                    }
                }

                // tailStart is where the first segment ends; nothing more is placed when it is at
                // or past the word's end.
                int tailStart = (int) (word.getStartTime() + middle.getDuration());
                if (tailStart < word.getEndTime()) {
                    if (segCount == 2) {
                        int leftTime = (int) (word.getEndTime() - tailStart);
                        WordSegment loop = style.segments.get(1);
                        // Worked example: start 0, end 1000, first segment 400, second segment
                        // starting at 400 and lasting 300, step 100. That gives tailStart 400,
                        // leftTime 600, startIdx 4, endIdx 7 and loops ceil(600/300) = 2, so frame
                        // 4 shows at 400 and 700, frame 5 at 500 and 800, and frame 6 at 600 and
                        // 900.
                        int startIdx = loop.getStart() / step;
                        int segLen = loop.getDuration();
                        int loops = (int) Math.ceil((leftTime + 0.0) / segLen);
                        int endIdx = startIdx + segLen / step;

                        // The bound on the frame count skips loop frames the style does not have.
                        for (int i = startIdx; i < endIdx && i < style.frames.size(); i++) {
                            WordFrame frame = style.frames.valueAt(i);
                            if (frame == null) continue;

                            renderer = createView(word, template, style, frame, cx, cy);
                            key = AppPaths.getPath("word_" + word.getId() + "j_" + i + "begin_" + loop.getStart(), "png");
                            renderer.renderText(key);

                            if (new File(key).exists()) {
                                for (int j = 0; j < loops; j++) {
                                    effect = new SubtitleEffectsObject(key, (int) word.getWidth(), (int) word.getHeight());
                                    int startTime = tailStart + (i - startIdx) * step + segLen * j;
                                    if (startTime < word.getEndTime()) {
                                        effect.setRange(startTime, startTime + step);
                                        effect.setRects(rect, rect, viewWidth, viewHeight);
                                        word.setSubtitleObject(effect);
                                        range.addEffect(effect);
                                    }
                                }
                            }
                        }

                    } else if (segCount == 3) {
                        WordSegment tail = style.segments.get(2);
                        // The third segment is placed only if it fits in the time left after the
                        // first; its frames then end exactly at the word's end.
                        if (tail.getDuration() <= word.getEndTime() - tailStart) {
                            int tailFrom = tail.getStart() / step;
                            int tailTo = tail.getEnd() / step;
                            // Example: end 1500, a third segment 200 long and step 100 give
                            // endTimeStart 1300, with frames at 1300 and 1400.
                            int endTimeStart = (int) (word.getEndTime() - tail.getDuration());

                            for (int i = tailFrom; i < tailTo; i++) {
                                WordFrame frame = style.frames.valueAt(i);
                                if (frame == null) continue;

                                renderer = createView(word, template, style, frame, cx, cy);
                                key = AppPaths.getPath("word_" + word.getId() + "j_" + i + "begin_" + middle.getStart(), "png");
                                renderer.renderText(key);

                                if (new File(key).exists()) {
                                    effect = new SubtitleEffectsObject(key, (int) word.getWidth(), (int) word.getHeight());
                                    int startTime = endTimeStart + step * (i - tailFrom);
                                    if (startTime < word.getEndTime()) {
                                        effect.setRange(startTime, startTime + step);
                                        effect.setRects(rect, rect, viewWidth, viewHeight);
                                        word.setSubtitleObject(effect);
                                        range.addEffect(effect);
                                    }
                                }
                            }

                            // The second segment then fills from tailStart up to where the third
                            // begins. With tailStart 400, tailStart2 1300 and a length of 300,
                            // repeats2 is ceil(900/300) = 3, and images starting at or after 1300
                            // are dropped.
                            int tailStart2 = (int) (word.getEndTime() - tail.getDuration());
                            WordSegment loop = style.segments.get(1);
                            int loopLen = loop.getDuration();
                            int loopFrom = loop.getStart() / step;
                            int repeats2 = (int) Math.ceil((tailStart2 - tailStart + 0.0) / loopLen);
                            int loopTo = loopFrom + loopLen / step;

                            for (int i = loopFrom; i < loopTo; i++) {
                                WordFrame frame = style.frames.valueAt(i);
                                if (frame == null) continue;

                                renderer = createView(word, template, style, frame, cx, cy);
                                key = AppPaths.getPath("word_" + word.getId() + "j_" + i + "begin_" + loop.getStart(), "png");
                                renderer.renderText(key);

                                if (new File(key).exists()) {
                                    for (int j = 0; j < repeats2; j++) {
                                        effect = new SubtitleEffectsObject(key, (int) word.getWidth(), (int) word.getHeight());
                                        int startTime = tailStart + (i - loopFrom) * step + loopLen * j;
                                        if (startTime < tailStart2) {
                                            effect.setRange(startTime, startTime + step);
                                            effect.setRects(rect, rect, viewWidth, viewHeight);
                                            word.setSubtitleObject(effect);
                                            range.addEffect(effect);
                                        }
                                    }
                                }
                            }

                        } else {
                            // When the third segment does not fit, its frames are laid from
                            // tailStart for as many whole steps as remain (150 left with step 100
                            // gives one frame), and indices past the style's frame count are
                            // skipped.
                            int fromIdx = tail.getStart() / step;
                            int toIdx = fromIdx + (int) ((word.getEndTime() - tailStart) / step);
                            int maxFrames = style.frames.size();

                            for (int i = fromIdx; i < toIdx; i++) {
                                if (i >= maxFrames) continue;

                                WordFrame frame = style.frames.valueAt(i);
                                if (frame == null) continue;

                                renderer = createView(word, template, style, frame, cx, cy);
                                key = AppPaths.getPath("word_" + word.getId() + "j_" + i + "begin_" + middle.getStart(), "png");
                                renderer.renderText(key);

                                if (new File(key).exists()) {
                                    effect = new SubtitleEffectsObject(key, (int) word.getWidth(), (int) word.getHeight());
                                    int startTime = tailStart + step * (i - fromIdx);
                                    if (startTime < word.getEndTime()) {
                                        effect.setRange(startTime, startTime + step);
                                        effect.setRects(rect, rect, viewWidth, viewHeight);
                                        word.setSubtitleObject(effect);
                                        range.addEffect(effect);
                                    }
                                }
                            }
                        }
                    }
                }

            } else {
                // Without two or three segments, every frame repeats with period frameDuration
                // across the word. Example: duration 1000, frameDuration 400, step 100 and 4
                // frames give total 3. Frame 0 shows at start+0, 400 and 800, and frame 3 at
                // start+300 and 700; its 1100 slot is past the end and dropped.
                int total = (int) Math.ceil((duration + 0.0) / style.frameDuration);
                int frameCount = style.frames.size();

                for (int i = 0; i < frameCount; i++) {
                    WordFrame frame = style.frames.valueAt(i);
                    if (frame == null) continue;

                    renderer = createView(word, template, style, frame, cx, cy);
                    // The file name depends on the word id and frame index only.
                    key = AppPaths.getPath("word_" + word.getId() + "j_" + i, "png");
                    renderer.renderText(key);

                    if (new File(key).exists()) {
                        for (int j = 0; j < total; j++) {
                            effect = new SubtitleEffectsObject(key, (int) word.getWidth(), (int) word.getHeight());
                            int startTime = ((int) word.getStartTime()) + step * i + style.frameDuration * j;
                            if (startTime < word.getEndTime()) {
                                effect.setRange(startTime, startTime + step);
                                effect.setRects(rect, rect, viewWidth, viewHeight);
                                word.setSubtitleObject(effect);
                                range.addEffect(effect);
                            }
                        }
                    }
                }
            }

            // Results, words and pending change under the builder's lock, the same lock build
            // holds while scheduling. index came from iterating this same list, so set replaces
            // the word in place, and the task that marks the last index reports with modified
            // true.
            synchronized (WordEffectBuilder.this) {
                results.add(range);
                words.set(index, word);
                pending.put(index, true);
                notifyIfDone(callback, true);
            }
        }

    }
}
