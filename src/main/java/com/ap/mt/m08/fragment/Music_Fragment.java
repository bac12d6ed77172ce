/*
 * Drives a music player page for a connected device: it binds the layout's views, attaches
 * controls that set shared flags in MacCfg and ServiceOfCom before sending commands through
 * DataOptUtil.SendLastAndNext, and redraws labels from DataStruct.RcvDeviceData. The public
 * refresh methods read that static device state each time they are called. onCreateView binds
 * views first, then listeners, then runs a full refresh. Every refresh except setPlayOrTimeOut
 * returns early while txt_song_name is null, which is the case until onCreateView has bound the
 * views.
 */
package com.ap.mt.m08.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ap.mt.m08.R;
import com.ap.mt.m08.datastruct.DataStruct;
import com.ap.mt.m08.datastruct.MacCfg;
import com.ap.mt.m08.operation.DataOptUtil;
import com.ap.mt.m08.service.ServiceOfCom;
import com.ap.mt.m08.tools.MHS_Music_SeekBar;

public class Music_Fragment extends Fragment
{
    private ImageView img_last_song, img_play_mode, img_next_song, img_play_select, img_exit;
    /**
     * Static and set in onCreateView from the application context. musicPlayMode needs it to look
     * up input-source names.
     */
    private static Context mContext;
    private Toast mToast;
    private TextView txt_song_name, txt_singer_name, txt_album_name, txt_mixer_inputsource, txt_inputsource;
    private TextView txt_rex, txt_song_start, txt_song_end, txt_song_schedule;
    private TextView txt_mode;
    private LinearLayout ly_bg, ly_music_all;
    private MHS_Music_SeekBar mhs_music_seekBar;
    /**
     * Hold the last formatted mm:ss parts. setText and setFlashSeekbar both overwrite them.
     */
    private String current_progress_minutes = "", current_progress_seconds = "";
    private String total_progress_minutes = "", total_progress_seconds = "";

    /**
     * Needs initView to have run first, because every listener is attached to a field that
     * initView fills.
     */
    private void initClick()
    {
        img_last_song.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Button commands set CurrentSongType to 1, while the seek bar sets it to 2,
                // before anything is sent.
                MacCfg.CurrentSongType = 1;
                DataOptUtil.SendLastAndNext(DataOptUtil.MUSIC_LAST);
            }
        });

        img_play_select.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only sends the mode-change command. The icon changes later, when musicPlayMode
                // reads returnPC.play_mode.
                DataOptUtil.SendLastAndNext(DataOptUtil.MUSIC_MODE);
            }
        });

        img_play_mode.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The flags and first_state reset are written before the command is sent, so they
                // are already set when the command goes out.
                MacCfg.CurrentSongType = 1;
                MacCfg.bool_Music_Click = true;
                ServiceOfCom.first_state = 0;
                int send_value = 0;
                // getTag() must be non-null here. setPlayOrTimeOut always sets it to "select" or
                // "unselect". "unselect" sends MUSIC_PLAY and shows the start drawable; any other tag
                // sends MUSIC_PAUSE and shows the stop drawable.
                if(img_play_mode.getTag().equals("unselect")){
                    img_play_mode.setTag("select");
                    send_value = DataOptUtil.MUSIC_PLAY;
                    // State 2 with the start drawable here matches setPlayOrTimeOut, which shows
                    // the start drawable and the "select" tag only for state 2.
                    MacCfg.bool_Music_state = 2;
                    img_play_mode.setImageDrawable(getResources().getDrawable(R.drawable.music_start_selector));
                }else{
                    img_play_mode.setTag("unselect");
                    MacCfg.bool_Music_state = 3;
                    send_value = DataOptUtil.MUSIC_PAUSE;
                    img_play_mode.setImageDrawable(getResources().getDrawable(R.drawable.music_stop_selector));
                }
                DataOptUtil.SendLastAndNext(send_value);
            }

        });

        mhs_music_seekBar.setOnSeekBarChangeListener(new MHS_Music_SeekBar.OnMSBSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(MHS_Music_SeekBar seekBar, int progress, boolean progressFloat)
            {
            }

            @Override
            public void onProgressLastChanged(MHS_Music_SeekBar seekBar, int set_progress, boolean progressFloat)
            {
                MacCfg.CurrentSongType = 2;
                MacCfg.bool_Music_Seekbar = true;
                ServiceOfCom.first_proces_state = 0;
                // The position is written to both the received and the outgoing copies, so the
                // label and the next command use the same value.
                DataStruct.RcvDeviceData.SYS.set_progress = set_progress;
                DataStruct.SendDeviceData.SYS.set_progress = set_progress;
                // Updates the start label at once, for example 125 shows "02:05", without waiting
                // for the device to report the new position.
                setText(DataStruct.RcvDeviceData.SYS.set_progress);

                // Element 0 of none78 is cleared in both copies before the no-argument send.
                DataStruct.RcvDeviceData.SYS.none78[0] = 0;
                DataStruct.SendDeviceData.SYS.none78[0] = 0;
                DataOptUtil.SendLastAndNext();
            }
        });

        img_next_song.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MacCfg.CurrentSongType = 1;
                DataOptUtil.SendLastAndNext(DataOptUtil.MUSIC_NEXT);
            }
        });
    }

    private void initView(View mainView)
    {
        this.img_last_song = mainView.findViewById(R.id.id_img_last_song);
        this.img_play_mode = mainView.findViewById(R.id.id_img_play_mode);
        this.img_next_song = mainView.findViewById(R.id.id_img_next_song);
        this.img_play_select=mainView.findViewById(R.id.id_play_mode);
        this.txt_song_name = mainView.findViewById(R.id.id_txt_song_name);
        this.txt_singer_name = mainView.findViewById(R.id.id_txt_singer_name);
        this.txt_album_name = mainView.findViewById(R.id.id_txt_singer);
        this.ly_music_all = mainView.findViewById(R.id.ly_music_all);

        this.mhs_music_seekBar = mainView.findViewById(R.id.id_time_sb_val);
        this.txt_song_start = mainView.findViewById(R.id.id_txt_song_start);
        this.txt_song_end = mainView.findViewById(R.id.id_txt_song_end);
        txt_rex = mainView.findViewById(R.id.id_txt_hi_rex);
        txt_mode = mainView.findViewById(R.id.id_txt_mode);
        txt_inputsource = mainView.findViewById(R.id.id_txt_inputsource);
        txt_mixer_inputsource = mainView.findViewById(R.id.id_txt_inputsource_alpine);
        txt_song_schedule = mainView.findViewById(R.id.id_txt_song_schedule);

    }

    /**
     * Formats a position in seconds as a zero-padded mm:ss label, so 125 becomes "02:05". Minutes
     * are not capped, so 6000 shows "100:00".
     */
    private void setText(int set_progress)
    {
        // Skips formatting while the views are unbound.
        if(txt_song_name == null){
            return;
        }
        int minutes = set_progress / 60;
        int seconds = set_progress % 60;
        current_progress_minutes = (minutes <= 9 ? "0" + String.valueOf(minutes) : String.valueOf(minutes));
        current_progress_seconds = (seconds <= 9 ? "0" + String.valueOf(seconds) : String.valueOf(seconds));
        txt_song_start.setText(current_progress_minutes + ":" + current_progress_seconds);
    }

    /**
     * Full redraw: track text first, then the source-dependent visibility and play-mode icon.
     */
    public void FlashPageUI() {
        if(txt_song_name == null){
            return;
        }
        flashMusicName();
        musicPlayMode();
    }

    public void flashMusicName() {
        if(txt_song_name == null){
            return;
        }
        txt_song_name.setText(String.valueOf(DataStruct.RcvDeviceData.returnPC.song_name));
        txt_singer_name.setText(String.valueOf(DataStruct.RcvDeviceData.returnPC.singer_name));
        txt_album_name.setText(String.valueOf(DataStruct.RcvDeviceData.returnPC.album_name));
        txt_mode.setText(DataStruct.RcvDeviceData.returnPC.Baud_sampling_rate_name);
        // Only hi_res equal to 1 shows the label; any other value hides it.
        if(DataStruct.RcvDeviceData.returnPC.hi_res == 1)
            txt_rex.setVisibility(View.VISIBLE);
        else
            txt_rex.setVisibility(View.INVISIBLE);
    }

    public void musicPlayMode() {
        if(txt_song_name == null){
            return;
        }
        // The visibility tests read SYS.input_source, while the source name further down reads
        // returnPC.input_source. Sources 1 and 3 hide the track area and text.
        if(DataStruct.RcvDeviceData.SYS.input_source == 1||DataStruct.RcvDeviceData.SYS.input_source == 3)
        {
            ly_music_all.setVisibility(View.INVISIBLE);
            txt_album_name.setVisibility(View.INVISIBLE);
            txt_singer_name.setVisibility(View.INVISIBLE);
            txt_song_name.setVisibility(View.INVISIBLE);
        }
        else
        {
            ly_music_all.setVisibility(View.VISIBLE);
            txt_album_name.setVisibility(View.VISIBLE);
            txt_singer_name.setVisibility(View.VISIBLE);
            txt_song_name.setVisibility(View.VISIBLE);
        }
        // Source 2, in addition to 1 and 3, hides the play-mode icon.
        if(DataStruct.RcvDeviceData.SYS.input_source== 2||DataStruct.RcvDeviceData.SYS.input_source == 1||DataStruct.RcvDeviceData.SYS.input_source == 3)
        {
            img_play_select.setVisibility(View.INVISIBLE);
        }
        else
            img_play_select.setVisibility(View.VISIBLE);
        // Cases 0 to 4 only swap the image and keep the visibility chosen above. Any other value
        // hides the icon, even where the source would show it.
        switch (DataStruct.RcvDeviceData.returnPC.play_mode)
        {
            case 0:
                img_play_select.setImageResource(R.drawable.cycle_setting);
                break;
            case 1:
                img_play_select.setImageResource(R.drawable.loop);
                break;
            case 2:
                img_play_select.setImageResource(R.drawable.folder_loop);
                break;
            case 3:
                img_play_select.setImageResource(R.drawable.folder_shuffle);
                break;
            case 4:
                img_play_select.setImageResource(R.drawable.shuffle_playback);
                break;
            default:
                img_play_select.setVisibility(View.INVISIBLE);
                break;
        }
        // Both names are looked up through mContext, so they depend on onCreateView having set it.
        String input_source_name = DataOptUtil.getInputSourceName(mContext,DataStruct.RcvDeviceData.returnPC.input_source);
        txt_inputsource.setText(input_source_name);
        String mixer_source_name = DataOptUtil.getMixInputSourceShow(mContext, DataStruct.RcvDeviceData.returnPC.mixer_source);
        txt_mixer_inputsource.setText(mixer_source_name);

        if(DataStruct.RcvDeviceData.returnPC.hi_res == 1)
            txt_rex.setVisibility(View.VISIBLE);
        else
            txt_rex.setVisibility(View.INVISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Stores the application context rather than the activity itself.
        mContext = getActivity().getApplicationContext();
       View mainView= inflater.inflate(R.layout.chs_fragment_music, container, false);
        initView(mainView);
        initClick();
        // The first refresh runs only after the views are bound, so its null guard passes.
        FlashPageUI();
        return mainView;
    }

    public void setFlashSeekbar()
    {
        if(txt_song_name == null){
            return;
        }
        // The maximum is set before the progress, so the new position is measured against the
        // current track length.
        mhs_music_seekBar.setProgressMax(DataStruct.RcvDeviceData.returnPC.total_time);

        // Same padding as setText. For example, a current time of 65 and a total of 245 show
        // "01:05" and "04:05".
        int minutes = DataStruct.RcvDeviceData.returnPC.current_progress_time / 60;
        int seconds = DataStruct.RcvDeviceData.returnPC.current_progress_time % 60;
        current_progress_minutes = (minutes <= 9 ? "0" + String.valueOf(minutes) : String.valueOf(minutes));
        current_progress_seconds = (seconds <= 9 ? "0" + String.valueOf(seconds) : String.valueOf(seconds));
        txt_song_start.setText(current_progress_minutes + ":" + current_progress_seconds);
        int total_minutes = DataStruct.RcvDeviceData.returnPC.total_time / 60;
        int total_seconds = DataStruct.RcvDeviceData.returnPC.total_time % 60;

        total_progress_minutes = (total_minutes <= 9 ? "0" + String.valueOf(total_minutes) : String.valueOf(total_minutes));
        total_progress_seconds = (total_seconds <= 9 ? "0" + String.valueOf(total_seconds) : String.valueOf(total_seconds));
        txt_song_end.setText(total_progress_minutes + ":" + total_progress_seconds);
        // Passes true as the second setProgress argument only when returnPC.input_source is 5, and
        // false otherwise.
        if(DataStruct.RcvDeviceData.returnPC.input_source == 5)
        {
            mhs_music_seekBar.setProgress(DataStruct.RcvDeviceData.returnPC.current_progress_time, true);
        }
        else
            mhs_music_seekBar.setProgress(DataStruct.RcvDeviceData.returnPC.current_progress_time, false);
    }

    /**
     * Picks which status value drives the play button: BlueState for source 2, and usb_play_mode
     * for every other source.
     */
    public void setPlayMOde() {
        if(txt_song_name == null){
            return;
        }
        int state ;
        if(DataStruct.RcvDeviceData.returnPC.input_source == 2){
            state = DataStruct.RcvDeviceData.returnPC.BlueState;
        }else{
            state = DataStruct.RcvDeviceData.returnPC.usb_play_mode;
        }
        setPlayOrTimeOut(state);
    }

    /**
     * Unlike the other refreshes, this method has no null-view guard. Any state other than 2 shows
     * the stop drawable with the "unselect" tag, so the next tap sends MUSIC_PLAY.
     */
    public void setPlayOrTimeOut(int state) {
        // Forces state 0 while not connecting, which always shows the stop drawable, for example
        // when state 2 arrives without a connection.
        if (!DataStruct.isConnecting) {
            state = 0;
        }
        switch (state) {
            case 2:
                img_play_mode.setImageResource(R.drawable.music_start_selector);
                img_play_mode.setTag("select");
                break;
            default:
                img_play_mode.setImageResource(R.drawable.music_stop_selector);
                img_play_mode.setTag("unselect");
                break;
        }
    }
}
