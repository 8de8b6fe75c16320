package minebex.maker.photoeditor.activity;

import android.os.Bundle;
import android.view.View;

import photo.grid.lib.activity.FragmentActivityTemplate;

import minebex.maker.photoeditor.R;

/**
 * Legal page opened from the settings screen: the legal text and a way back.
 */
public class LegalActivity extends FragmentActivityTemplate {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal);
        findViewById(R.id.legal_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
