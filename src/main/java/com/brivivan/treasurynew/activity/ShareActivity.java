/*
 * Shares one resource to a class circle post. onCreate picks the resource from one of two intent
 * extras, depending on "catch", and keeps only its lib id and name. It fills a spinner with the
 * known classes and preselects the current class. The share button sends the chosen class and
 * school ids, type 4, the stored user id, the trimmed text and the lib id to
 * TreasureCollection.share, then closes the screen right after the call.
 */
package com.brivivan.treasurynew.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.brivivan.treasurynew.R;
import com.brivivan.treasurynew.model.LibList;
import com.brivivan.treasurynew.model.TreasureCacheListInList;
import com.brivivan.treasurynew.utils.TreasureCollection;
import com.mirodor.classmate.yzyp.manager.ClassesManager;
import com.mirodor.classmate.yzyp.model.Classes;

import java.util.ArrayList;
import java.util.List;

/**
 * 把一个宝库资源分享到班级圈（动态类型 4 宝库）：写一句话，选班级，分享。
 * 资源来自 "catch"=1 时的 "play"（TreasureCacheListInList），或 "listen"=2 时的 "play1"（LibList）。
 */
public class ShareActivity extends Activity {

    /** 班级圈动态类型：宝库 */
    private static final int TYPE_TREASURE = 4;

    /**
     * Only the id is kept, because it is needed when sharing; the name is shown once and then
     * dropped.
     */
    private int libId;
    /**
     * Kept as a field so the click handler can map the spinner position back to its Classes entry.
     */
    private List<Classes> classes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_treasure_share);
        ((TextView) findViewById(R.id.txt_head_title)).setText("分享");
        findViewById(R.id.img_head_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String name;
        // Only "catch" equal to 1 uses the "play" extra; any other value, including a missing one
        // (0), reads the LibList from "play1".
        if (getIntent().getIntExtra("catch", 0) == 1) {
            TreasureCacheListInList play = (TreasureCacheListInList) getIntent().getSerializableExtra("play");
            libId = play.getLib_id();
            name = play.getLib_name();
        } else {
            LibList play = (LibList) getIntent().getSerializableExtra("play1");
            libId = play.getLib_id();
            name = play.getLib_name();
        }
        ((TextView) findViewById(R.id.tv_share_name)).setText(name);

        classes = ClassesManager.getInstance().getClassesList();
        List<String> names = new ArrayList<String>();
        // The spinner stays on the first class when there is no current class or it is not in the
        // list; if several entries match, the last one wins.
        int selected = 0;
        for (int i = 0; i < classes.size(); i++) {
            names.add(classes.get(i).getClsname());
            // The null check runs first, so no current class simply means no match.
            if (ClassesManager.getInstance().get() != null
                    && classes.get(i).getClsid() == ClassesManager.getInstance().get().getClsid()) {
                selected = i;
            }
        }
        final Spinner spinner = (Spinner) findViewById(R.id.sp_share_class);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(selected);

        final EditText content = (EditText) findViewById(R.id.edt_share_content);
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner position indexes classes directly, because names was built from it
                // in the same order.
                Classes cls = classes.get(spinner.getSelectedItemPosition());
                // The id is read from the "userId" preferences under the key "userId2", giving an
                // empty string when nothing is stored.
                String creatorId = getSharedPreferences("userId", MODE_PRIVATE).getString("userId2", "");
                // The text is trimmed, so input made only of spaces is sent as an empty string.
                TreasureCollection.share(cls.getClsid(), TYPE_TREASURE, creatorId, content.getText().toString().trim(),
                        cls.getSchoolid(), libId);
                // The screen closes right after the share call returns, without a step that waits
                // for a result.
                finish();
            }
        });
    }
}
