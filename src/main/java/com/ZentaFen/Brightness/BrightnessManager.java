/*
 * Shows a skinned dialog with a 0–255 seek bar for screen brightness. Moving the bar previews the
 * level through SystemUtils.setBrightness. Submit stores it in the static MiniBrowser.nprogress
 * and in the default SharedPreferences under "progress", then cancels the dialog. Because each
 * exit cancels, the cancel listener reapplies the stored level. Levels below 15 are neither
 * previewed nor stored as they are; submit raises them to 15.
 */
package com.ZentaFen.Brightness;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ZentaFen.AppActivity.BaseActivity;
import com.ZentaFen.AppActivity.MiniBrowser;
import com.ZentaFen.ChangeSkinActivity.SkinManager;
import com.ZentaFen.R;
import com.MireZo.Util.SystemUtils;

public class BrightnessManager {

	/**
	 * Owning activity, used as the context for the dialog, the brightness calls, the toast and the
	 * preferences.
	 */
	private MiniBrowser miniBrowser;
	private Dialog brightnessdialog;
	private SeekBar brightnesscontrolSeekBar;

	public BrightnessManager(MiniBrowser miniBrowser) {
		this.miniBrowser = miniBrowser;
	}

	public void setBrightness() {

		brightnessdialog = new Dialog(miniBrowser, R.style.light_dialog);
		brightnessdialog.setContentView(R.layout.controllight_dialog);
		brightnessdialog.setCancelable(true);

		View dialog_layout = brightnessdialog
				.findViewById(R.id.dialog_layout);
		View dialog_top = brightnessdialog.findViewById(R.id.dialog_top);
		
		brightnesscontrolSeekBar = (SeekBar) brightnessdialog
				.findViewById(R.id.controllightseekBar);
		final TextView textofseekbar = (TextView) brightnessdialog
				.findViewById(R.id.textofseekbar);

		TextView controllightsumbit = (TextView) brightnessdialog
				.findViewById(R.id.controllightsumbit__dialog);
		TextView controllightcancel = (TextView) brightnessdialog
				.findViewById(R.id.controllightcancel_dialog);

		// Percent is progress / 255 * 100, e.g. 128 gives 50.19, shown as 50%.
		brightnesscontrolSeekBar.setMax(255);
		brightnesscontrolSeekBar.setProgress(BaseActivity.nprogress);
		textofseekbar.setText((int) (BaseActivity.nprogress / 255f * 100f)
				+ "%");

		brightnesscontrolSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Below 15 nothing is previewed and the label stays at "5%", since 15 /
						// 255 * 100 is 5.88, which truncates to 5.
						if(progress  >= 15){
						float t = (float) progress / 255f * 100f;
						// t / 100 gives a fraction from 0 to 1, e.g. progress 204 gives t 80 and a
						// brightness of 0.8.
						SystemUtils.setBrightness(miniBrowser, t / 100f);
						Log.i("TAG", "onProgressChanged= " + t + "  "
								+ progress);
						textofseekbar.setText((int) t + "%");
						}else{
							textofseekbar.setText("5%");
						}
					}
				});

		// 进入时设置系统显示亮度，记住上次设置的亮度
		Log.i("TAG", "亮度值：" + MiniBrowser.nprogress);
		// Applying the stored level on open makes the screen match the seek bar before the user
		// moves it.
		SystemUtils.setBrightness(miniBrowser,
				(float) MiniBrowser.nprogress / 255f * 100f / 100f);

		controllightsumbit
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {

						int night = brightnesscontrolSeekBar.getProgress();
						// A value below the floor is stored as 15 and a toast warns the user, so
						// the saved brightness never drops under about 5%.
						if(night >= 15){
							MiniBrowser.nprogress = night;

							Log.i("TAG", "onClick oK===" + MiniBrowser.nprogress);
						}else{
							MiniBrowser.nprogress = 15;
							Toast.makeText(miniBrowser, "屏幕太黑将影响您的使用，亮度设置需高于5%！", Toast.LENGTH_SHORT).show();
						}
						SharedPreferences uiState = PreferenceManager
								.getDefaultSharedPreferences(miniBrowser);
						SharedPreferences.Editor editor = uiState.edit();
						editor.putInt("progress", MiniBrowser.nprogress);
						// commit writes the preference synchronously before the dialog closes.
						editor.commit();
						brightnessdialog.cancel();
					}
				});

		// Every way out cancels (back, a touch outside, either button), and the saved level is
		// applied again; after a submit that is the new level.
		brightnessdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				SystemUtils.setBrightness(miniBrowser,
						(float) MiniBrowser.nprogress / 255f * 100f / 100f);
			}
		});
		controllightcancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.i("TAG", "onClick cancle===" + MiniBrowser.nprogress);
				// Cancelling undoes any preview: the cancel listener restores the saved level.
				brightnessdialog.cancel();
			}
		});
		// Set again after the listener is attached; if it differs from the value set earlier,
		// onProgressChanged runs and previews it.
		brightnesscontrolSeekBar.setProgress(MiniBrowser.nprogress);
		brightnessdialog.show();
		
		// 设置样式
		dialog_layout.setBackgroundResource(SkinManager.getSkin().bg_dialog);
		dialog_top.setBackgroundResource(SkinManager.getSkin().dialog_top);
		controllightsumbit.setBackgroundDrawable(SkinManager.getSkin()
				.getDialog_btn_left());
		controllightcancel.setBackgroundDrawable(SkinManager.getSkin()
				.getDialog_btn_right());
		controllightcancel.setTextColor(SkinManager.getSkin().dialog_btn_text_clolor);
		controllightsumbit.setTextColor(SkinManager.getSkin().dialog_btn_text_clolor);

	}
}
