package com.dorbeza.chengwei;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.Button;
import android.widget.ListView;

import com.dorbeza.chengwei.host.AndroidHost;
import com.dorbeza.modules.photo.PhotoActivity;
import com.dorbeza.modules.signpad.R;
import com.dorbeza.modules.signpad.SignPadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreenLanguageTest {

    @Test
    public void signPadAndPhotoScreensShowTheStoredLanguage() {
        RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE)
                .edit().putString("language", "zh_tw").commit();
        AndroidHost host = new AndroidHost();
        host.start();

        Http.send(host, "GET", "/std/signpad", null);
        host.pumpUntil("the sign pad", 10000, () -> host.top() instanceof SignPadActivity);
        assertEquals("確認", ((Button) host.top().findViewById(R.id.btn_confirm)).getText().toString());
        assertEquals("清除", ((Button) host.top().findViewById(R.id.btn_clean)).getText().toString());
        host.top().onBackPressed();

        Http.send(host, "GET", "/device/camera", null);
        host.pumpUntil("the photo list", 10000, () -> host.top() instanceof PhotoActivity);
        ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
        assertEquals("拍照", list.getAdapter().getItem(0).toString());
        assertEquals("選擇照片", list.getAdapter().getItem(1).toString());
    }
}
