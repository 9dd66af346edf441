/*
 * Turns the music manager's current word list into subtitle overlay objects, one per word, each
 * covering the word's time range and a rectangle scaled to the view. buildEffects does this
 * synchronously and returns the list. build reuses stored effects for words that are unchanged
 * since the previous build at the same view size, and renders the rest to PNG files on the thread
 * pool. Render tasks and build share effects, finished and words, and tasks update them under the
 * builder's lock. The listener gets onComplete once every entry in finished is true.
 */
package com.rd.xpkuisdk.subtitle;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;

import com.rd.xpk.editor.modal.SubtitleEffectsObject;
import com.rd.xpkuisdk.MusicManager;
import com.rd.xpkuisdk.model.SubtitleStyle;
import com.rd.xpkuisdk.model.SubtitleTemplate;
import com.rd.xpkuisdk.model.WordInfo;
import com.rd.xpkuisdk.ui.SubtitleView;
import com.rd.xpkuisdk.util.AppPaths;
import com.rd.lib.utils.ThreadPoolUtils;
import com.rd.xpkuisdk.EditorPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SimpleEffectBuilder {

    /**
     * Static, so every instance shares them: they hold the view size passed to the last build
     * call, which the next call compares against to decide whether stored effects may be reused.
     */
    private static int lastWidth =0;
    private static int lastHeight =0;
    private Context context;
    /**
     * Words from the previous build. findWord searches this list, and new words overwrite it by
     * index as their effects are made.
     */
    private ArrayList<WordInfo> words = new ArrayList<>();
    private ArrayList<SubtitleEffectsObject> effects = new ArrayList<>();
    /**
     * Per build, maps each word index to whether its effect is in place; notifyIfDone reports only
     * when all are true.
     */
    private HashMap<Integer, Boolean> finished = new HashMap<>();
    private int canvasWidth, canvasHeight;

    public SimpleEffectBuilder(Context context, ArrayList<WordInfo> words, int width, int height) {
        this.context = context;
        this.words = words;
        this.canvasWidth = width;
        this.canvasHeight = height;
    }

    /**
     * Linear search by id over the held list; returns null when no word has that id.
     */
    private WordInfo findWord(int id) {
        for (int i = 0; i < words.size(); i++) {
            WordInfo word = words.get(i);
            if (word.getId() == id)
                return word;
        }
        return null;
    }

    /**
     * Synchronous variant: for each word of the music manager's list, sets its pixel position from
     * its scale factors times the view size, wraps its image path in an overlay object over its
     * start and end times, and stores the object on the word. Returns the builder's own effects
     * list, which is cleared at the start of each call, so a later call also empties the list an
     * earlier caller holds.
     */
    public ArrayList<SubtitleEffectsObject> buildEffects(int viewWidth, int viewHeight) {
        effects.clear();
        ArrayList<WordInfo> list = MusicManager.getInstance().getWordList();
        int count = list.size();
        finished.clear();

        if (count == 0) {
            return effects;
        }
        else {
            for (int i = 0; i < count; i++) {
                WordInfo word = list.get(i);
                word.prepare();

                int cx = (int) (word.getPosition()[0] * canvasWidth);
                int cy = (int) (word.getPosition()[1] * canvasHeight);

                SubtitleStyle style = EditorPlayer.getInstance().getStyle(word.getStyleId());
                SubtitleTemplate tpl = style.getTemplate();
                word.refresh();

                if (word.isAbsolute()) {
                }
                // For example, a scale of 0.25 on a 720-wide view puts the left edge at x = 180.
                word.setX(word.getScaleX() * viewWidth);
                word.setY(word.getScaleY() * viewHeight);

                // 创建对象

                SubtitleEffectsObject obj = new SubtitleEffectsObject(
                        word.getPath(),
                        (int) word.getWidth(),
                        (int) word.getHeight()
                );
                obj.setRange(
                        (int) word.getStartTime(),
                        (int) word.getEndTime()
                );


                Rect rect = new Rect(
                        word.getX().intValue(),
                        word.getY().intValue(),
                        (int) (word.getX() + word.getWidth()),
                        (int) (word.getY() + word.getHeight())
                );

                obj.setRects(rect, rect, viewWidth, viewHeight);

                effects.add(obj);
                word.setSubtitleObject(obj);

                // The word is written back only while its index exists in the held list, so a
                // longer music manager list does not grow it.
                if (i < words.size())
                    words.set(i, word);
            }

            return effects;
        }
    }

    public void build(int viewWidth, int viewHeight, SubtitleListener listener) {
        effects.clear();
        ArrayList<WordInfo> wordList = MusicManager.getInstance().getWordList();
        int wordCount = wordList.size();
        finished.clear();

        if (wordCount == 0) {
            listener.onComplete(effects);
        } else {
            // Reuse is allowed only when the view size equals that of the previous call; the
            // static fields are then overwritten for the next call.
            boolean isSame = (lastWidth == viewWidth)
                    && (lastHeight == viewHeight);

            lastWidth = viewWidth;
            lastHeight = viewHeight;

            boolean isChanged = false;
            boolean anyTask = false;

            // All indices are marked pending before any task starts, so a task that finishes early
            // cannot see an all-true map and report while later words are still unscheduled.
            for (int i = 0; i < wordCount; i++) {
                finished.put(i, false);
            }

            for (int i = 0; i < wordCount; i++) {
                WordInfo newWord = wordList.get(i);
                WordInfo oldWord = findWord(newWord.getId());

                // This is the reuse path: the word's stored effects are added as they are, with no
                // rendering task. A word the panel reloaded has none (reset) and is rendered again.
                if (isSame && newWord.equals(oldWord) && !oldWord.isAbsolute()
                        && !newWord.getEffects().isEmpty()) {
                    synchronized (this) {
                        effects.addAll(newWord.getEffects());
                        finished.put(i, true);
                    }
                    isChanged = false;
                } else {
                    newWord.prepare();
                    ThreadPoolUtils.execute(new SimpleRenderTask(i, newWord, viewWidth, viewHeight, listener));
                    isChanged = true;
                    anyTask = true;
                }
            }

            // With tasks running, the last one to finish reports. With none, every word was reused
            // and build reports here with modified false, so the music manager's subtitles are not
            // rewritten.
            if (!anyTask)
                notifyIfDone(listener, isChanged);
        }
    }

    /**
     * Scans finished and reports only if no entry is false; when modified, it hands the held words
     * list to the music manager before calling the listener.
     */
    private void notifyIfDone(SubtitleListener listener, boolean modified) {
        boolean allDone = true;
        for (Map.Entry<Integer, Boolean> entry : finished.entrySet()) {
            if (!entry.getValue()) {
                allDone = false;
                break;
            }
        }
        if (allDone) {
            if (modified) {
                MusicManager.getInstance().setSubtitles(words);
            }
            listener.onComplete(effects);
        }
    }

    /**
     * Renders one word's text to a PNG and builds its overlay object; index is the word's position
     * in the list the build iterated.
     */
    private class SimpleRenderTask implements Runnable {
        private int index;
        private WordInfo word;
        private int viewWidth;
        private int viewHeight;
        private SubtitleListener listener;
        private SubtitleView renderer;
        private SubtitleEffectsObject effect;

        public SimpleRenderTask(int index, WordInfo word, int viewWidth, int viewHeight, SubtitleListener listener) {
            this.index = index;
            this.word = word;
            this.viewWidth = viewWidth;
            this.viewHeight = viewHeight;
            this.listener = listener;
        }

        @Override
        public void run() {
            int cx = (int) (word.getPosition()[0] * canvasWidth);
            int cy = (int) (word.getPosition()[1] * canvasHeight);

            SubtitleStyle style = EditorPlayer.getInstance().getStyle(word.getStyleId());
            SubtitleTemplate tpl = style.getTemplate();

            // Name of the style's first frame, or null when the style has no frames; in that case
            // no frame path is passed to the view.
            String frameName = (style.frames.size() > 0) ? style.frames.valueAt(0).name : null;

            // When a template exists, empty text falls back to the template's hint and color -1 to
            // its default color. A text size that is not positive becomes 28.
            renderer = new SubtitleView(
                    context,
                    word.getTextRotation(),
                    TextUtils.isEmpty(word.getText()) && tpl != null ? tpl.getHint() : word.getText(),
                    word.getTextColor() == -1 && tpl != null ? tpl.getTextDefaultColor() : word.getTextColor(),
                    word.getFontPath(),
                    word.getScale(),
                    new Point(canvasWidth, canvasHeight),
                    new Point(cx, cy),
                    word.getTextSize() > 0 ? word.getTextSize() : 28,
                    word.getShadowColor(),
                    style,
                    frameName == null ? null : style.frames.valueAt(0).path
            );

            // The file path is derived from the index only, and the word stores it together with
            // the frame name.
            String key = AppPaths.getPath("word_" + index, "png");
            word.setPath(key);
            word.setFrameKey(frameName);

            renderer.renderText(key);

            // 设置时间
            if (word.isAbsolute()) {
                word.setStartTime((int) (word.getStartOffset() * viewWidth));
                word.setEndTime((int) (word.getEndOffset() * viewHeight));
            } else {
                // For a word that is not absolute, the start time is recalculated only if the
                // width equals 100, and the end time only if the height equals 100; otherwise the
                // stored times stand.
                if (word.getWidth() == 100)
                    word.setStartTime((int) (word.getStartOffset() * viewWidth));
                if (word.getHeight() == 100)
                    word.setEndTime((int) (word.getEndOffset() * viewHeight));
            }
            word.setX(word.getLeft() * viewWidth);
            word.setY(word.getTop() * viewHeight);

            // 创建对象
            effect = new SubtitleEffectsObject(
                    word.getPath(),
                    (int) word.getWidth(),
                    (int) word.getHeight()
            );
            effect.setRange(
                    (int) word.getStart(),
                    (int) word.getEnd()
            );

            // Width and height are multiplied by the view size here: a left of 0.1 and a width of
            // 0.5 on a 1000-wide view give a span from 100 to 600.
            Rect rect = new Rect(
                    word.getX().intValue(),
                    word.getY().intValue(),
                    (int) (word.getX() + word.getWidth() * viewWidth),
                    (int) (word.getY() + word.getHeight() * viewHeight)
            );

            effect.setRects(rect, rect, viewWidth, viewHeight);

            // Shared state changes under the builder's lock so concurrent tasks do not interleave.
            // Whichever task marks the last index triggers the report, with modified true.
            synchronized (SimpleEffectBuilder.this) {
                effects.add(effect);
                word.setSubtitleObject(effect);

                if (index < words.size())
                    words.set(index, word);

                finished.put(index, true);
                notifyIfDone(listener, true);
            }
        }
    }
}
