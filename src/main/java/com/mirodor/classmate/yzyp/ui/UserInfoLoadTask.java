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

    private final PersonalInfomationActivity a;

    UserInfoLoadTask(PersonalInfomationActivity a) {
        this.a = a;
    }

    @Override
    public void run() {
        BriviVanAPI.getInstance().requestStudentInfoById(UserInfo.getInstance().getUserid(), new IRequestListener<UserInfo>() {
            @Override
            public void onReceive(UserInfo student) {
                a.infoLoaded = true;
                a.cellPhone = text(student.getCellphone());
                a.phoneBound = a.cellPhone.length() > 0;
                a.handler.sendEmptyMessage(a.phoneBound ? 6 : 7);
                StudentData info = student.getStuInfo();
                if (info != null) {
                    a.mainPhoneValue = text(info.getMainphone());
                    a.birthDayValue = text(info.getBirthday());
                    a.fatherPhoneValue = text(info.getFatherphone());
                    a.motherPhoneValue = text(info.getMotherphone());
                    a.fFatherPhoneValue = text(info.getFfatherphone());
                    a.fMotherPhoneValue = text(info.getFmotherphone());
                    a.mFatherPhoneValue = text(info.getMfatherphone());
                    a.mMotherPhoneValue = text(info.getMmotherphone());
                    a.otherValue = text(info.getOther());
                }
                a.handler.sendEmptyMessage(8);
            }

            @Override
            public void onError(int code, String msg) {
                // -1: the request got no answer (network down or timed out)
                a.handler.sendEmptyMessage(code == -1 ? 1 : 0);
            }
        });
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
