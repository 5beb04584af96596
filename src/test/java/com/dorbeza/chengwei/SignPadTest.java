/*
 * Tests the signature pad reached through /std/signpad. Setup sends the request, keeps its Future,
 * and holds the SignPadActivity it opens; drawDiagonal feeds a stroke so that confirm has
 * something to save. Confirm must answer with a PNG file in the cache directory plus the same
 * image in base64, then close the pad. Confirming a cleared pad does nothing, and cancel answers
 * with empty fields.
 */
package com.dorbeza.chengwei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import com.dorbeza.chengwei.host.AndroidHost;
import com.dorbeza.modules.signpad.R;
import com.dorbeza.modules.signpad.SignPadActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.concurrent.Future;

/**
 * NATIVE graphics mode renders real pixels, which the bitmap checks rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignPadTest {
    private AndroidHost host;
    private Future<Http.Reply> reply;
    private SignPadActivity pad;

    @Before
    public void openTheSignPad() {
        host = new AndroidHost();
        host.start();
        reply = Http.send(host, "GET", "/std/signpad", null);
        host.pumpUntil("the sign pad", 10000, () -> host.top() instanceof SignPadActivity);
        pad = (SignPadActivity) host.top();
    }

    private void drawDiagonal() {
        View view = pad.findViewById(R.id.signatureView);
        long time = SystemClock.uptimeMillis();
        // Three events with rising times: down at (10,10), a move to (60,60), then up at
        // (100,100), all on the line y = x.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, 60, 60, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void strokesThenConfirmAnswerThePngOfTheStrokes() throws Exception {
        drawDiagonal();
        pad.findViewById(R.id.btn_confirm).performClick();
        host.pumpUntil("the reply", 10000, reply::isDone);

        assertEquals(200, reply.get().code);
        JsonObject json = JsonParser.parseString(reply.get().text()).getAsJsonObject();
        File file = new File(Uri.parse(json.get("uri").getAsString()).getPath());
        // Canonical forms are compared so that different spellings of the same directory still
        // match.
        assertEquals(pad.getCacheDir().getCanonicalFile(), file.getParentFile().getCanonicalFile());
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        // (60,60) lies on the stroke, and ORing in full alpha compares only the colour channels;
        // (100,10) is far from the line and stays white.
        assertEquals(Color.BLACK, saved.getPixel(60, 60) | 0xFF000000);
        assertEquals(Color.WHITE, saved.getPixel(100, 10));
        byte[] png = Base64.decode(json.get("base64img").getAsString(), Base64.DEFAULT);
        assertTrue(BitmapFactory.decodeByteArray(png, 0, png.length).getWidth() > 0);
        // The pad closes once it has answered.
        assertTrue(pad.isFinishing());
    }

    @Test
    public void cleanThenConfirmKeepsThePadOpenAndCancelAnswersEmpty() throws Exception {
        drawDiagonal();
        pad.findViewById(R.id.btn_clean).performClick();
        pad.findViewById(R.id.btn_confirm).performClick();
        // After clean there is no stroke, so confirm neither answers nor closes the pad.
        host.pump();
        assertFalse(pad.isFinishing());
        assertFalse(reply.isDone());

        pad.findViewById(R.id.btn_cancel).performClick();
        host.pumpUntil("the reply", 10000, reply::isDone);
        assertEquals("{\"uri\":\"\",\"base64img\":\"\"}", reply.get().text());
    }
}
