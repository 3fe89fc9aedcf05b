/*
 * Checks that opening 基本信息 from the Me tab shows the profile as the backend holds it after login,
 * not as preferences held it. The test signs in, writes an old name to preferences and edits the
 * city in the backend's user data. It then walks from the Me tab through the menu row to
 * UserInfoActivity and reads each field.
 */
package com.soltelio.qidianjiaoyu.activity.user;

import static org.junit.Assert.assertEquals;

import com.soltelio.qidianjiaoyu.AppTestSupport;
import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.activity.MainActivity;
import com.soltelio.qidianjiaoyu.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 基本信息 on the Me tab refreshes the profile from the stand-in and shows it. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest extends AppTestSupport {

    @Test
    public void basicInformationShowsTheRefreshedProfile() {
        signIn("4", "1", "bk");
        // The old name 旧名 must not reach the screen: tv_sname reading 赵六 shows the fetched profile
        // won over preferences.
        SharedPreferencesUtil.putData("sname", "旧名");
        // changed on the server since the login
        backend.data.getAsJsonArray("users").get(3).getAsJsonObject().addProperty("city", "浙江省宁波市鄞州区");

        MainActivity main = openMain();
        main.findViewById(R.id.activity_main_layout5).performClick();
        waitFor(() -> main.findViewById(R.id.layout_jbxx) != null);
        main.findViewById(R.id.layout_jbxx).performClick();
        waitForStart();
        UserInfoActivity info = follow(UserInfoActivity.class);

        assertEquals("赵六", text(info, R.id.tv_sname));
        assertEquals("13800000004", text(info, R.id.tv_name));
        assertEquals("女", text(info, R.id.tv_sex));
        assertEquals("浙江省宁波市鄞州区", text(info, R.id.tv_city));
        assertEquals("2099-12-31", text(info, R.id.tv_enddate));
        // signIn was given class 1, so reading 2 here shows the profile refresh also wrote the
        // fetched class back to preferences.
        assertEquals("2", SharedPreferencesUtil.getData("class", ""));
    }
}
