/*
 * Plays SVGA, VAP and WebP animations through the plugin's channel. The tests check the views
 * added under the activity's content root and the completion calls sent back to Dart. Time moves
 * only through settle, so an SVGA loop of SVGAImageView.LOOP_MS or a VAP run of AnimView.PLAY_MS
 * ends at a known moment; the WebP tests poll instead. Input files come from file(), which holds
 * three arbitrary bytes, or from webp(), which copies a real image from the test resources.
 */
package com.example.flutter_plugin_player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.opensource.svgaplayer.SVGAImageView;
import com.tencent.qgame.animplayer.AnimView;

import io.flutter.embedding.engine.FlutterEngine;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AnimationTest extends PluginTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Three non-empty bytes are enough: SVGAParser only needs a non-empty stream and AnimView only
     * needs a readable file.
     */
    private String file(String name) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file.getPath();
    }

    /**
     * Copies the bundled /anim.webp resource into the temporary folder, since the plugin is given
     * file paths. REPLACE_EXISTING lets it be called more than once in a test.
     */
    private String webp() throws Exception {
        File file = new File(folder.getRoot(), "anim.webp");
        try (InputStream in = getClass().getResourceAsStream("/anim.webp")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file.getPath();
    }

    @Test
    public void playSvgaShowsThePlayerAndReportsItsEnd() throws Exception {
        FlutterEngine.Reply reply = call("playSvga", animation(file("gift.svga"), 2));
        assertEquals("success", reply.kind);
        assertEquals(1, count(root, SVGAImageView.class));
        // With two loops of 500 ms, the first settle reaches 500 ms, where only the first loop has
        // ended, so nothing is sent yet.
        settle(SVGAImageView.LOOP_MS);
        assertTrue(sent("svgaComplete").isEmpty());
        // 600 ms more reaches 1100 ms, past the second loop's end at 1000 ms.
        settle(SVGAImageView.LOOP_MS + 100);
        // The completion carries the same value the playSvga reply returned, which identifies the
        // player.
        assertEquals(Collections.singletonList(reply.value), sent("svgaComplete"));
    }

    @Test
    public void releaseSvgaTakesThePlayerOffTheScreen() throws Exception {
        Object id = call("playSvga", animation(file("gift.svga"), 0)).value;
        // loops 0 would play forever, so only releaseSvga with the returned id takes the player
        // away.
        assertEquals("success", call("releaseSvga", id).kind);
        assertEquals(0, count(root, SVGAImageView.class));
    }

    @Test
    public void anSvgaFileThatCannotBeReadLeavesNoPlayer() throws Exception {
        // Both calls still answer success. The empty file fails in the parser, and for the missing
        // path the test expects no view either.
        assertEquals("success", call("playSvga", animation(folder.newFile("empty.svga").getPath(), 1)).kind);
        assertEquals("success", call("playSvga", animation("/missing.svga", 1)).kind);
        assertEquals(0, count(root, SVGAImageView.class));
    }

    @Test
    public void aFifthSvgaPlayerTrimsTheOthersToTheNewest() throws Exception {
        String gift = file("gift.svga");
        Object fourth = null;
        // Four one-loop players of the same file. fourth keeps the id of the last one started.
        for (int i = 0; i < 4; i++) {
            fourth = call("playSvga", animation(gift, 1)).value;
        }
        assertEquals(4, count(root, SVGAImageView.class));
        // The fifth player leaves only two views. The completion list below shows they are the
        // fourth and the fifth, reported in start order.
        Object fifth = call("playSvga", animation(gift, 1)).value;
        assertEquals(2, count(root, SVGAImageView.class));
        settle(SVGAImageView.LOOP_MS + 100);
        assertEquals(Arrays.asList(fourth, fifth), sent("svgaComplete"));
    }

    @Test
    public void eachVapReportsItsOwnEndAndTakesItsOwnViewOffTheScreen() throws Exception {
        FlutterEngine.Reply first = call("playVap", animation(file("first.mp4"), 1));
        assertEquals("success", first.kind);
        assertEquals(1, count(root, AnimView.class));
        // The second run starts at 500 ms. 600 ms later, at 1100 ms, the first has ended at 1000
        // ms while the second runs until 1500 ms.
        settle(AnimView.PLAY_MS / 2);
        Object second = call("playVap", animation(file("second.mp4"), 1)).value;
        settle(AnimView.PLAY_MS / 2 + 100);
        assertEquals(Collections.singletonList(first.value), sent("vapComplete"));
        // The first view is gone on its completion, leaving only the second.
        assertEquals(1, count(root, AnimView.class));
        // 500 ms more reaches 1600 ms, past the second run's end at 1500 ms.
        settle(AnimView.PLAY_MS / 2);
        assertEquals(Arrays.asList(first.value, second), sent("vapComplete"));
        assertEquals(0, count(root, AnimView.class));
    }

    @Test
    public void aMissingVapFileEndsItsViewAndIsReported() throws Exception {
        // The unreadable file fails on the first looper pass. The test expects that failure to be
        // reported as vapComplete with the play id, and the view to be removed.
        Object id = call("playVap", animation("/missing.mp4", 1)).value;
        settle(100);
        assertEquals(Collections.singletonList(id), sent("vapComplete"));
        assertEquals(0, count(root, AnimView.class));
    }

    @Test
    public void stopVapStopsTheCurrentView() throws Exception {
        call("playVap", animation(file("gift.mp4"), 1));
        settle(100);
        // Stopping mid-run cancels the pending end, so even after PLAY_MS has passed no
        // vapComplete is sent.
        assertEquals("success", call("stopVap", null).kind);
        settle(AnimView.PLAY_MS + 100);
        assertTrue(sent("vapComplete").isEmpty());
    }

    @Test
    public void playWebpPlaysTheFileToItsEnd() throws Exception {
        FlutterEngine.Reply reply = call("playWebp", animation(webp(), 2));
        assertEquals("success", reply.kind);
        assertEquals(1, count(root, ImageView.class));
        // Polls in 50 ms steps, at most 40 of them (2 s), rather than assuming how long the
        // decoded image plays.
        for (int i = 0; i < 40 && sent("webpComplete").isEmpty(); i++) {
            settle(50);
        }
        assertEquals(Collections.singletonList(reply.value), sent("webpComplete"));
    }

    @Test
    public void releaseWebpTakesThePlayerOffTheScreen() throws Exception {
        // loops 0 keeps it playing, so a webpComplete after release could only come from a player
        // that was not stopped.
        Object id = call("playWebp", animation(webp(), 0)).value;
        assertEquals("success", call("releaseWebp", id).kind);
        assertEquals(0, count(root, ImageView.class));
        settle(500);
        assertTrue(sent("webpComplete").isEmpty());
    }

    @Test
    public void releaseAllStopsEveryPlayer() throws Exception {
        call("playSvga", animation(file("gift.svga"), 1));
        call("playWebp", animation(webp(), 1));
        call("playVap", animation(file("gift.mp4"), 1));
        settle(100);
        assertEquals("success", call("releaseAll", null).kind);
        assertEquals(0, count(root, SVGAImageView.class));
        // count matches the exact class, so SVGAImageView views are not counted here as ImageView.
        assertEquals(0, count(root, ImageView.class));
        settle(AnimView.PLAY_MS + 100);
        assertTrue(engine.sent.isEmpty());
    }

    @Test
    public void unknownAndFailingCallsAreAnsweredAsSuch() {
        // The plugin has no method named rewind. A string where an id is expected and a missing
        // argument map both give errors.
        assertEquals("notImplemented", call("rewind", null).kind);
        assertEquals("error", call("releaseSvga", "first").kind);
        assertEquals("error", call("playSvga", null).kind);
    }
}
