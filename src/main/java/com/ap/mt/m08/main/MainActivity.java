package com.ap.mt.m08.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ap.mt.m08.R;
import com.ap.mt.m08.fragment.EQ_Fragment;
import com.ap.mt.m08.fragment.Music_Fragment;
import com.ap.mt.m08.fragment.Setting_Fragment;
import com.ap.mt.m08.operation.CommonUtil;

/**
 * M08's start: the music, EQ and settings pages with a tab row to switch between them. It starts
 * ServiceOfCom and the Bluetooth connect flow (CommonUtil.setImplicitService), hands the results
 * of that flow to the settings page, and refreshes the pages when the service reports new data.
 */
public class MainActivity extends BaseActivity implements BaseInteFace {
	private static final String[] TAGS = {"music", "eq", "setting"};
	private final int[] tabs = {R.id.m08app_tab_music, R.id.m08app_tab_eq, R.id.m08app_tab_setting};
	private Music_Fragment music;
	private EQ_Fragment eq;
	private Setting_Fragment setting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m08app_main);
		music = (Music_Fragment) page(0, new Music_Fragment());
		eq = (EQ_Fragment) page(1, new EQ_Fragment());
		setting = (Setting_Fragment) page(2, new Setting_Fragment());
		for (int i = 0; i < tabs.length; i++) {
			final int index = i;
			findViewById(tabs[i]).setOnClickListener(v -> show(index));
		}
		getSupportFragmentManager().executePendingTransactions();
		show(0);
		CommonUtil.setImplicitService(this, this);
	}

	/** The page restored under its tag, else the new one added. */
	private Fragment page(int index, Fragment fresh) {
		Fragment f = getSupportFragmentManager().findFragmentByTag(TAGS[index]);
		if (f != null) return f;
		getSupportFragmentManager().beginTransaction().add(R.id.m08app_page, fresh, TAGS[index]).commit();
		return fresh;
	}

	/** Shows page index (0 music, 1 EQ, 2 settings) and marks its tab. */
	private void show(int index) {
		Fragment[] pages = {music, eq, setting};
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < pages.length; i++) {
			if (i == index) t.show(pages[i]);
			else t.hide(pages[i]);
			((TextView) findViewById(tabs[i])).setTextColor(getResources().getColor(
					i == index ? R.color.m08_text : R.color.m08_text_secondary));
		}
		t.commitNow();
	}

	/** New device data: refreshes every page. */
	@Override
	public void setMusicModeAndPic() {
		music.FlashPageUI();
		music.setFlashSeekbar();
		music.setPlayMOde();
		eq.FlashPageUI();
		setting.FlashPageUI();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		setting.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		setting.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
