/*
 * Requests the signed-in user's student record, copies its values into
 * PersonalInfomationActivity's fields and then signals the activity's handler. Each field is
 * written before the message that announces it is sent: the phone fields before 6 or 7, the
 * contact fields before 8. The handler can therefore read the fields as soon as it gets the
 * message. The text helper turns every null into an empty string.
 */
package com.mirodor.classmate.yzyp.ui;

import com.mirodor.classmate.yzyp.api.BriviVanAPI;
import com.mirodor.classmate.yzyp.api.IRequestListener;
import com.mirodor.classmate.yzyp.model.StudentData;
import com.mirodor.classmate.yzyp.model.UserInfo;

/**
 * Loads the signed-in child's profile (cls/qryStus_app): the bound phone (message 6, or 7 when none) and the
 * nine contact fields (8). No answer from the server is 1 (timeout), a refused request 0.
 */
final class UserInfoLoadTask implements Runnable {

    private final PersonalInfomationActivity activity;

    UserInfoLoadTask(PersonalInfomationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The user id is read from the UserInfo singleton, so it must be set before this task
        // runs.
        BriviVanAPI.getInstance().requestStudentInfoById(UserInfo.getInstance().getUserid(), new IRequestListener<UserInfo>() {
            @Override
            public void onReceive(UserInfo student) {
                // infoLoaded is set as soon as any answer arrives, even if every value in it is
                // empty.
                activity.infoLoaded = true;
                activity.cellPhone = text(student.getCellphone());
                // A phone counts as bound only if it is non-empty after null has become "". For
                // example, a null cellphone becomes "", its length is 0, and message 7 is sent.
                activity.phoneBound = activity.cellPhone.length() > 0;
                activity.handler.sendEmptyMessage(activity.phoneBound ? 6 : 7);
                StudentData info = student.getStuInfo();
                // Without stuInfo, the nine fields keep whatever values they had before.
                if (info != null) {
                    activity.mainPhoneValue = text(info.getMainphone());
                    activity.birthDayValue = text(info.getBirthday());
                    activity.fatherPhoneValue = text(info.getFatherphone());
                    activity.motherPhoneValue = text(info.getMotherphone());
                    activity.fFatherPhoneValue = text(info.getFfatherphone());
                    activity.fMotherPhoneValue = text(info.getFmotherphone());
                    activity.mFatherPhoneValue = text(info.getMfatherphone());
                    activity.mMotherPhoneValue = text(info.getMmotherphone());
                    activity.otherValue = text(info.getOther());
                }
                // Message 8 is sent even when stuInfo was null, so the handler must cope with
                // fields that were not refreshed.
                activity.handler.sendEmptyMessage(8);
            }

            // Every code other than -1 maps to message 0. For example, a server error code 500
            // sends 0, and -1 sends 1.
            @Override
            public void onError(int code, String msg) {
                // -1: the request got no answer (network down or timed out)
                activity.handler.sendEmptyMessage(code == -1 ? 1 : 0);
            }
        });
    }

    private static String text(String value) {
        // Turning null into "" means length() and setText on the activity's fields need no null
        // check.
        return value == null ? "" : value;
    }
}
