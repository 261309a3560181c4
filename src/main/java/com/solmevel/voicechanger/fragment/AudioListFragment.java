/*
 * Lists audio files in one of two modes. MODE_LIST shows the app's recordings with playback, a
 * record button and per-item actions, while MODE_PICK lists device audio and hands a tapped file's
 * path to ResultActivity. LoadAudioTask fills audioList off the main thread, and the adapter, the
 * play bar and the single shared MediaPlayer all work from that list. currentAudio marks the item
 * loaded in the player, and progressRunnable re-posts itself every 200 ms on handler to move the
 * seek bar while playback runs. Item actions go through ActionChooserDialog, whose result arrives
 * in onActivityResult and acts on selectedPosition.
 */
package com.solmevel.voicechanger.fragment;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidrocker.voicechanger.ResultActivity;
import com.solmevel.voicechanger.R;
import com.solmevel.voicechanger.adapter.AudioAdapter;
import com.solmevel.voicechanger.model.AudioFile;
import com.solmevel.voicechanger.util.AudioUtils;
import com.solmevel.voicechanger.util.TextInputDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AudioListFragment extends Fragment implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, AudioAdapter.AudioItemListener {

    public static final int MODE_PICK = 0;
    public static final int MODE_LIST = 1;
    private static final String ARG_LIST_TYPE = "list_type";
    /**
     * Request code for ResultActivity, also passed by RecordingDialog when a recording finishes.
     */
    public static final int REQUEST_RESULT = 11;
    private Toolbar toolbar;
    private SearchView searchView;
    private View playingLayout, loadingLayout, emptyLayout;
    private TextView durationText;
    private SeekBar seekBar;
    private ImageView playPauseButton;
    private int listType;
    private List<AudioFile> audioList;
    private AudioAdapter adapter;
    /**
     * Item whose file is loaded in mediaPlayer. It is null until the first play and is set back to
     * null when preparing a file fails.
     */
    private AudioFile currentAudio;
    private MediaPlayer mediaPlayer;
    /**
     * Position of the item whose menu was last opened. The action dialogs read it later, when
     * their buttons are pressed.
     */
    private int selectedPosition;
    private Handler handler = new Handler();
    /**
     * Re-posts itself only while the player is playing, so once playback pauses or ends the chain
     * stops by itself after the next run.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                long duration = mediaPlayer.getDuration();
                long currentPosition = mediaPlayer.getCurrentPosition();
                durationText.setText(AudioUtils.formatDuration(currentPosition));
                int seekPosition = AudioUtils.getProgressPercentage(currentPosition, duration);
                seekBar.setProgress(seekPosition);
                // The next update is 200 ms later. This is the same delay startPlaying uses for
                // the first run.
                handler.postDelayed(this, 200);
            }
        }
    };
    private InterstitialAd interstitialAd;

    /**
     * type is MODE_LIST or MODE_PICK and is stored in the arguments so it survives fragment
     * re-creation.
     */
    public static AudioListFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(ARG_LIST_TYPE, type);
        AudioListFragment fragment = new AudioListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_audio_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // listType must be read before setupToolbar and initViews, since both branch on it.
        listType = getArguments().getInt(ARG_LIST_TYPE);
        // The interstitial starts loading here so it may already be loaded when the select-sound
        // menu item is tapped.
        interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId(getString(R.string.full_ads_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        setupToolbar(view);
        initViews(view);
    }

    @Override
    public void onPause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            // Pausing also clears the keep-screen-on flag and cancels the pending progress update.
            pausePlaying(audioList.indexOf(currentAudio));
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Queued progress updates are removed before the player's resources are released.
        handler.removeCallbacks(progressRunnable);
        handler = null;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    private void setupToolbar(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.menu_home);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_select_sound:
                        //check to open ads
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                        // Pushes a new MODE_PICK instance over this one. The back stack entry is
                        // what onBackPressed and onActivityResult later pop.
                        getActivity().getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.layout_main, AudioListFragment.newInstance(MODE_PICK))
                                .addToBackStack(null)
                                .commit();
                        break;
                }
                return false;
            }
        });
        // In MODE_LIST the navigation icon opens the store page. In MODE_PICK it acts as back, and
        // the select-sound item is hidden so pick screens are not stacked on each other.
        if (listType == MODE_LIST) {
            toolbar.setTitle(R.string.app_name);
            toolbar.setNavigationIcon(R.drawable.ic_star);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMarket();
                }
            });
        } else {
            toolbar.setTitle(R.string.select_sound);
            toolbar.setNavigationIcon(R.drawable.ic_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            toolbar.getMenu().findItem(R.id.menu_select_sound).setVisible(false);
        }
        // Both submit and every text change filter the adapter, so the list narrows while the user
        // types.
        searchView = (SearchView) MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.menu_search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                filterAudio(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                filterAudio(newText);
                return true;
            }
        });
    }

    private void openMarket() {
        // A market: Uri is opened by a store app if one is installed. If none is,
        // ActivityNotFoundException falls back to the web page for the same package name.
        Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
        }
    }

    private void filterAudio(String query) {
        adapter.filter(query);
    }

    private void initViews(View view) {
        playingLayout = view.findViewById(R.id.layout_playing);
        emptyLayout = view.findViewById(R.id.layout_empty);
        loadingLayout = view.findViewById(R.id.layout_loading);
        // The record button is wired only in MODE_LIST and hidden in MODE_PICK.
        if (listType == MODE_LIST) {
            view.findViewById(R.id.btn_record).setOnClickListener(this);
        } else {
            view.findViewById(R.id.btn_record).setVisibility(View.GONE);
        }
        // The fragment and the adapter are both given this list object. LoadAudioTask and
        // renameAudio change it in place rather than replacing it.
        audioList = new ArrayList<>();
        adapter = new AudioAdapter(getContext(), audioList, listType, this);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_audios);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        seekBar = (SeekBar) view.findViewById(R.id.seek_bar_duration);
        durationText = (TextView) view.findViewById(R.id.text_duration);
        playPauseButton = (ImageView) view.findViewById(R.id.btn_play_pause);
        seekBar.setOnSeekBarChangeListener(this);
        playPauseButton.setOnClickListener(this);
        // Loading starts only after the adapter is attached, so onPostExecute can notify it.
        loadAudios();
    }

    public void loadAudios() {
        // The play bar is hidden during a reload, and onItemPlay shows it again with an animation.
        playingLayout.setVisibility(View.GONE);
        LoadAudioTask task = new LoadAudioTask();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_play_pause:
                // A pos below zero means currentAudio is no longer found in audioList, so the
                // player is toggled directly without touching any row. Otherwise onItemPlay
                // toggles playback and redraws the row.
                if (currentAudio != null) {
                    int pos = audioList.indexOf(currentAudio);
                    if (pos < 0) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            playPauseButton.setImageResource(R.drawable.ic_play);
                        } else {
                            mediaPlayer.start();
                            playPauseButton.setImageResource(R.drawable.ic_pause);
                        }
                    } else {
                        onItemPlay(pos);
                    }
                }

                break;
            case R.id.btn_record:
                // Playback is paused before recording starts. The dialog cannot be cancelled, so
                // it closes through RecordingDialog's own dismiss call on MSG_DONE.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    pausePlaying(audioList.indexOf(currentAudio));
                }
                RecordingDialog dialog = new RecordingDialog();
                dialog.setCancelable(false);
                dialog.show(getActivity().getSupportFragmentManager(), "RecordingDialog");
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        // In MODE_LIST a tap toggles playback. In MODE_PICK it first pauses any playing item and
        // then opens ResultActivity for the file, unless the file is gone from storage.
        if (listType == MODE_LIST) {
            onItemPlay(position);
        } else {
            if (currentAudio != null) {
                pausePlaying(audioList.indexOf(currentAudio));
            }
            AudioFile audioFile = audioList.get(position);
            File file = new File(audioFile.getPath());
            if (!file.exists()) {
                Toast.makeText(getContext(), R.string.msg_file_not_exist, Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(getActivity(), ResultActivity.class);
                intent.putExtra("audio_path", audioFile.getPath());
                startActivityForResult(intent, REQUEST_RESULT);
            }
        }
    }

    @Override
    public void onItemPlay(int position) {
        // The play bar slides in only when it is not already visible.
        if (playingLayout.getVisibility() != View.VISIBLE) {
            playingLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_down));
            playingLayout.setVisibility(View.VISIBLE);
        }
        // The row's isPlaying flag decides the toggle. startPlaying, pausePlaying and the
        // completion listener keep that flag in step with the player.
        if (audioList.get(position).isPlaying()) {
            pausePlaying(position);
        } else {
            startPlaying(position);
        }
    }

    @Override
    public void onItemMenu(int position) {
        selectedPosition = position;
        // Setting the target fragment lets ActionChooserDialog call back into onActivityResult
        // with request code 1. In MODE_PICK the menu button behaves like a tap on the item.
        if (listType == MODE_LIST) {
            ActionChooserDialog dialog = ActionChooserDialog.newInstance();
            dialog.setTargetFragment(this, 1);
            dialog.show(getActivity().getSupportFragmentManager(), null);
        } else {
            onItemClick(position);
        }
    }

    /**
     * oldPos is taken before currentAudio changes. The same position resumes the paused player
     * without a reset. A new position resets the player and prepares synchronously on the main
     * thread. If that fails, a toast is shown and currentAudio is cleared, so the next tap prepares
     * again.
     */
    private void startPlaying(int position) {
        // For example, if item 3 is paused and tapped again, oldPos is 3 and equals position, so
        // start resumes it. Tapping item 5 instead clears item 3's row and loads item 5's file.
        int oldPos = currentAudio == null ? -1 : audioList.indexOf(currentAudio);
        if (currentAudio != null) {
            currentAudio.setPlaying(false);
            adapter.notifyItemChanged(oldPos);
        }
        currentAudio = audioList.get(position);
        if (oldPos == position) {
            mediaPlayer.start();
            currentAudio.setPlaying(true);
            adapter.notifyItemChanged(position);
            playPauseButton.setImageResource(R.drawable.ic_pause);
            handler.postDelayed(progressRunnable, 200);
        } else {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                // The completion listener is attached once, when the player is first created, and
                // stays in place for every later file.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        currentAudio.setPlaying(false);
                        adapter.notifyItemChanged(audioList.indexOf(currentAudio));
                        playPauseButton.setImageResource(R.drawable.ic_play);
                        handler.removeCallbacks(progressRunnable);
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                });
            }
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(currentAudio.getPath());
                mediaPlayer.prepare();
                mediaPlayer.start();
                currentAudio.setPlaying(true);
                adapter.notifyItemChanged(position);
                playPauseButton.setImageResource(R.drawable.ic_pause);
                handler.postDelayed(progressRunnable, 200);
                // The screen stays on while a file plays. pausePlaying and the completion listener
                // clear the flag again.
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } catch (Exception e) {
                e.printStackTrace();
                currentAudio = null;
                Toast.makeText(getContext(), R.string.msg_error_play_audio, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void pausePlaying(int position) {
        // Does nothing unless the player is playing, so callers may call it whenever an item is
        // current. position only chooses which row is redrawn.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentAudio.setPlaying(false);
            adapter.notifyItemChanged(position);
            playPauseButton.setImageResource(R.drawable.ic_play);
            handler.removeCallbacks(progressRunnable);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When ResultActivity returns, this screen is popped off the back stack whatever the
        // result code is.
        if (requestCode == REQUEST_RESULT) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else if (requestCode == 1) {
            // result codes sent by ActionChooserDialog
            switch (resultCode) {
                case 15:
                    showSetRingtoneDialog();
                    break;
                case 12:
                    showRenameDialog();
                    break;
                case 11:
                    showDeleteDialog();
                    break;
                case 13:
                    shareAudio();
                    break;
                case 14:
                    showDetails();
                    break;
                default:
                    break;
            }
        }
    }

    private void showSetRingtoneDialog() {
        new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.action_set_as_ringtone)
                .setMessage(R.string.msg_set_default_ringtone)
                .setPositiveButton(R.string.dialog_make_default, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The item is looked up by selectedPosition when the button is pressed,
                        // not when the dialog opened.
                        AudioUtils.setAsRingtone(getContext(), audioList.get(selectedPosition));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void showDeleteDialog() {
        // Deleting the item currently loaded in the player is refused, whether it is playing or
        // paused. The items are compared by id.
        if (currentAudio != null
                && audioList.get(selectedPosition).getId() == currentAudio.getId()) {
            Toast.makeText(getContext(), R.string.msg_delete_playing_sound, Toast.LENGTH_SHORT).show();
            return;
        }
        new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.action_delete)
                .setMessage(R.string.confirm_delete_item)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        AudioFile audioFile = audioList.get(selectedPosition);
                        // The stored record is removed first. The file on disk and the row in the
                        // list are removed only if at least one record was deleted.
                        long deleted = AudioUtils.deleteAudio(getContext(), audioFile.getId());
                        if (deleted > 0L) {
                            File file = new File(audioFile.getPath());
                            if (file.exists()) {
                                file.delete();
                            }
                            adapter.remove(audioFile);
                            adapter.notifyItemRemoved(selectedPosition);
                            Toast.makeText(getContext(), getString(R.string.msg_success), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), getString(R.string.msg_failed), Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void showRenameDialog() {
        TextInputDialog.show(getContext(), getString(R.string.action_rename), audioList.get(selectedPosition).getTitle(),
                new TextInputDialog.TextInputCallback() {
                    @Override
                    public void onTextInput(String input) {
                        // Trimmed so a title made only of spaces is rejected as empty before any
                        // file is touched.
                        input = input.trim();
                        if (TextUtils.isEmpty(input)) {
                            Toast.makeText(getActivity(), R.string.msg_title_empty, Toast.LENGTH_SHORT).show();
                        } else {
                            renameAudio(input);
                        }
                    }
                });
    }

    private void renameAudio(String fileName) {
        AudioFile audioFile = audioList.get(selectedPosition);
        String oldFile = audioFile.getPath();
        // Keeps the folder and forces the .mp3 extension. For example, dir/a.wav with the input b
        // becomes dir/b.mp3.
        String newFile = oldFile.substring(0, oldFile.lastIndexOf("/")) + "/" + fileName + ".mp3";
        //check name exist
        for (AudioFile file : audioList) {
            if (newFile.equals(file.getPath())) {
                Toast.makeText(getActivity(), R.string.msg_file_path_exist, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The item is updated only after the rename on disk succeeds. The stored record is then
        // given the new title and path under the same id.
        if (new File(oldFile).renameTo(new File(newFile))) {
            audioFile.setTitle(fileName);
            audioFile.setPath(newFile);
            AudioUtils.updateAudio(getContext(), audioFile.getTitle(), audioFile.getPath(),
                    audioFile.getId());
            Toast.makeText(getActivity(), R.string.msg_success, Toast.LENGTH_SHORT).show();
            // The same object is stored back, and notifyDataSetChanged redraws every row with the
            // new title.
            audioList.set(selectedPosition, audioFile);
            adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(getActivity(), R.string.msg_failed, Toast.LENGTH_SHORT).show();
        }
    }

    private void shareAudio() {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("audio/*");
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The selected item's path is attached as a file Uri stream, with read permission granted
        // to the receiving app.
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(audioList.get(selectedPosition).getPath())));
        startActivity(Intent.createChooser(share, getString(R.string.action_share)));
    }

    private void showDetails() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle);
        dialogBuilder.setTitle(R.string.action_detail);
        AudioFile file = audioList.get(selectedPosition);
        // Builds three lines, title, formatted duration and full path, each after its label
        // string.
        String message = getString(R.string.detail_title) + " " + file.getTitle() + "\n"
                + getString(R.string.detail_duration) + " " + AudioUtils.formatDuration(file.getDuration()) + "\n"
                + getString(R.string.detail_path) + " " + file.getPath();
        dialogBuilder.setMessage(message);
        dialogBuilder.setPositiveButton(android.R.string.ok, null);
        dialogBuilder.show();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update the time text. The player does not move until the drag ends in
        // onStopTrackingTouch.
        if (fromUser) {
            int duration = mediaPlayer.getDuration();
            int position = AudioUtils.progressToTimer(seekBar.getProgress(), duration);
            durationText.setText(AudioUtils.formatDuration(position));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Progress updates stop during a drag so they do not pull the thumb away from the user's
        // finger.
        handler.removeCallbacks(progressRunnable);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The seek target is derived from the bar's final progress and the track duration.
        // progressRunnable then runs at once and keeps re-posting only if the player is playing.
        int duration = mediaPlayer.getDuration();
        int position = AudioUtils.progressToTimer(seekBar.getProgress(), duration);
        durationText.setText(AudioUtils.formatDuration(position));
        mediaPlayer.seekTo(position);
        handler.post(progressRunnable);
    }

    /**
     * Returns true when it handled back itself, first by collapsing an open search and otherwise
     * by popping a MODE_PICK screen. It returns false for MODE_LIST so the caller handles back.
     */
    public boolean onBackPressed() {
        if (searchView.isIconified()) {
            if (listType == MODE_PICK) {
                getActivity().getSupportFragmentManager().popBackStack();
                return true;
            }
            return false;
        } else {
            searchView.onActionViewCollapsed();
            return true;
        }
    }

    /**
     * Loads the files off the main thread, then replaces audioList and the adapter's full list and
     * tells the RecyclerView in onPostExecute. An empty list also shows emptyLayout.
     */
    private class LoadAudioTask extends AsyncTask<Void, Void, List<AudioFile>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The empty view is hidden at the start so a reload that finds items does not leave it
            // showing.
            emptyLayout.setVisibility(View.GONE);
        }

        @Override
        protected List<AudioFile> doInBackground(Void... params) {
            // MODE_LIST reads the recordings and MODE_PICK reads audio on the device.
            return listType == MODE_LIST ? AudioUtils.getRecordedAudios(getContext()) :
                    AudioUtils.getDeviceAudios(getContext());
        }

        @Override
        protected void onPostExecute(List<AudioFile> audioFiles) {
            audioList.clear();
            audioList.addAll(audioFiles);
            // The adapter is also handed the result list itself through setAllAudios, apart from
            // the shared audioList.
            adapter.setAllAudios(audioFiles);
            loadingLayout.setVisibility(View.GONE);
            if (audioList.isEmpty()) {
                emptyLayout.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
        }
    }
}
