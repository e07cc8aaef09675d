/*
 * Drives the Mine tab as a logged-in user. It checks the profile rows and the coin refresh from
 * the server, then changes gender and birthday and confirms that a fresh fetch returns them.
 * Finally it walks both avatar sources: a cancelled gallery pick leaves no avatar, and a camera
 * photo is uploaded and then shown from the session's bitmap.
 */
package com.lannonia.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;

import com.lannonia.helper.host.AppHost;

import org.junit.Test;

public class UserTest extends AppTest {

    private String row(int position) {
        ListView list = (ListView) host.top().findViewById(R.id.user_info_list);
        // Reads the value half of the row's UserInfoItem straight from the list's adapter.
        return ((UserInfoItem) list.getAdapter().getItem(position)).getValue();
    }

    /** The avatar screen the camera button's choice opens, and the picture request it made. */
    private Intent choosePicture(String choice, int type) {
        host.click("拍照");
        host.click(choice);
        await("the avatar screen", () -> host.top() instanceof UserAvatar);
        // The picture source travels in the "type" extra: 124 for the gallery, 125 for the camera.
        assertEquals(type, host.top().getIntent().getIntExtra("type", 0));
        // The newest intent for another app is the picture request this choice made.
        return host.outside.get(host.outside.size() - 1);
    }

    @Test
    public void mineTabShowsProfileRefreshesCoinsSavesChangesAndUploadsAvatar() {
        launchAs(0, "lannonia01", "password01");
        await("the main screen", () -> host.top() instanceof MainActivity);
        UserSession session = UserSession.getInstance();
        // Zeroing the coins means a later 1200 and 350 can only come from the refresh.
        session.setCoin(0);
        host.tab(2);
        assertEquals("兰诺尼亚勇士", row(0));
        assertEquals("lannonia01", row(1));
        assertEquals("男", row(2));
        assertEquals("1990.05.12", row(3));
        assertEquals("广东，广州", row(4));
        await("the refreshed coins", () -> host.find("1200") != null && host.find("350") != null);

        host.click("性别");
        host.click("女");
        assertEquals("女", row(2));
        host.click("生日");
        DatePicker picker = AppHost.find(shadowOf(host.app).getLatestPopupWindow().getContentView(), DatePicker.class);
        // DatePicker months count from 0, so 2 is March and the row reads "1995.03.04".
        picker.updateDate(1995, 2, 4);
        host.click("确定");
        assertEquals("1995.03.04", row(3));
        // The condition never holds, so this just keeps stepping for a full second while the
        // change is saved.
        host.runUntil(() -> false, 1000);
        // Fetching again shows the server stored the change; choosing 女 gives gender 0.
        session.fetchProfile();
        await("the saved profile", () -> session.getGender() == 0 && "1995.03.04".equals(session.getBirthDate()));

        Intent pick = choosePicture("从相册选择", 124);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(host.top()).receiveResult(pick, Activity.RESULT_CANCELED, null);
        await("back on the main screen", () -> host.top() instanceof MainActivity);
        assertTrue(session.getAvatarName() == null);

        Intent camera = choosePicture("拍照", 125);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A magenta picture, so the pixel check below can show that the shown bitmap is this
        // photo.
        Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.MAGENTA);
        shadowOf(host.top()).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        await("the uploaded avatar shown", () -> host.top() instanceof MainActivity && session.getAvatarName() != null
                && session.getAvatarBitmap() != null);
        ImageView avatar = (ImageView) host.top().findViewById(R.id.avatar_img);
        // Compares by identity: the avatar view must show the session's very bitmap.
        await("the avatar shown", () -> ((BitmapDrawable) avatar.getDrawable()).getBitmap() == session.getAvatarBitmap());
        assertEquals(Color.MAGENTA, session.getAvatarBitmap().getPixel(10, 10));
        assertSame(session.getAvatarBitmap(), ((BitmapDrawable) avatar.getDrawable()).getBitmap());
    }
}
