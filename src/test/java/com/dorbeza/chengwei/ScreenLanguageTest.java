/*
 * Sets the page language to zh_tw through /app/language, then checks that screens opened
 * afterwards by native calls, the sign pad and the photo list, show Traditional Chinese labels.
 */
package com.dorbeza.chengwei;

import static org.junit.Assert.assertEquals;

import android.widget.Button;
import android.widget.ListView;

import com.dorbeza.chengwei.host.AndroidHost;
import com.dorbeza.modules.photo.PhotoActivity;
import com.dorbeza.modules.signpad.R;
import com.dorbeza.modules.signpad.SignPadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreenLanguageTest {

    @Test
    public void signPadAndPhotoScreensShowTheLanguageThatThePageChose() throws Exception {
        AndroidHost host = new AndroidHost();
        host.start();
        assertEquals(204, Http.call(host, "PUT", "/app/language", "{\"language\":\"zh_tw\"}").code);

        // The reply is not needed; the request only serves to open the screen.
        Http.send(host, "GET", "/std/signpad", null);
        host.pumpUntil("the sign pad", 10000, () -> host.top() instanceof SignPadActivity);
        assertEquals("確認", ((Button) host.top().findViewById(R.id.btn_confirm)).getText().toString());
        assertEquals("清除", ((Button) host.top().findViewById(R.id.btn_clean)).getText().toString());
        // Leaves the sign pad before the photo list is requested.
        host.top().onBackPressed();

        Http.send(host, "GET", "/device/camera", null);
        host.pumpUntil("the photo list", 10000, () -> host.top() instanceof PhotoActivity);
        ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // Items 0 and 1 are the take and select options.
        assertEquals("拍照", list.getAdapter().getItem(0).toString());
        assertEquals("選擇照片", list.getAdapter().getItem(1).toString());
    }
}
