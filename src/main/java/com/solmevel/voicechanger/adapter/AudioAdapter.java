/*
 * Binds AudioFile items to item_audio rows, showing the title, the duration as clock text, a play
 * or pause icon from the item's playing flag, and a menu or pick icon chosen by the list type. The
 * adapter holds the caller's list by reference and edits it in place, so the caller sees every
 * change filter and remove make. setAllAudios keeps a separate copy that filter rebuilds the shown
 * list from, so it must be called before filter; otherwise a filter empties the list. Each
 * ViewHolder sends taps on the play button, the menu button or the row itself to the one listener.
 */
package com.solmevel.voicechanger.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmevel.voicechanger.R;
import com.solmevel.voicechanger.fragment.AudioListFragment;
import com.solmevel.voicechanger.model.AudioFile;
import com.solmevel.voicechanger.util.AudioUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the list it is given, which filter refills from the full list. Taps go to the listener
 * with the row's position in the shown list.
 */
public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.ViewHolder> {

    public interface AudioItemListener {
        void onItemClick(int position);

        void onItemPlay(int position);

        void onItemMenu(int position);
    }

    private final LayoutInflater inflater;
    /**
     * The caller's list itself, not a copy: filter and remove change it, and the caller sees those
     * changes.
     */
    private final List<AudioFile> audios;
    /**
     * The source that filter copies from; it stays empty until setAllAudios fills it.
     */
    private final List<AudioFile> allAudios = new ArrayList<>();
    /**
     * Compared only with MODE_LIST; any other value shows the pick icon.
     */
    private final int listType;
    private final AudioItemListener listener;

    public AudioAdapter(Context context, List<AudioFile> audios, int listType, AudioItemListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.audios = audios;
        this.listType = listType;
        this.listener = listener;
    }

    public void setAllAudios(List<AudioFile> audioFiles) {
        allAudios.clear();
        allAudios.addAll(audioFiles);
    }

    /**
     * Keeps the items whose title contains the query, ignoring case; an empty query keeps all.
     */
    public void filter(String query) {
        // Both sides are lower-cased, so the query "meet" matches the title "Meeting".
        String lowerQuery = query.toLowerCase();
        audios.clear();
        for (AudioFile audio : allAudios) {
            if (audio.getTitle().toLowerCase().contains(lowerQuery)) {
                audios.add(audio);
            }
        }
        // Refreshes the whole list, since any row may have appeared or gone.
        notifyDataSetChanged();
    }

    /**
     * Removes by equals, which AudioFile does not override, so the same object held in these lists
     * must be passed. No notify is sent here, so the caller must tell the adapter.
     */
    public void remove(AudioFile audio) {
        audios.remove(audio);
        allAudios.remove(audio);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_audio, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position indexes the shown, filtered list, not allAudios.
        AudioFile audio = audios.get(position);
        holder.titleText.setText(audio.getTitle());
        holder.durationText.setText(AudioUtils.formatDuration(audio.getDuration()));
        holder.playButton.setImageResource(audio.isPlaying() ? R.drawable.ic_pause : R.drawable.ic_play);
        // In the pick list the menu icon picks the item, so it gets an icon of its own.
        holder.menuButton.setImageResource(listType == AudioListFragment.MODE_LIST ? R.drawable.ic_menu
                : R.drawable.ic_pick);
    }

    @Override
    public int getItemCount() {
        return audios.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView titleText, durationText;
        private final ImageView playButton, menuButton;

        ViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.item_title);
            durationText = (TextView) itemView.findViewById(R.id.item_duration);
            playButton = (ImageView) itemView.findViewById(R.id.item_play);
            menuButton = (ImageView) itemView.findViewById(R.id.item_menu);
            itemView.setOnClickListener(this);
            playButton.setOnClickListener(this);
            menuButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // This can be RecyclerView.NO_POSITION (-1) while an update is pending; it is passed
            // on unchanged.
            int position = getAdapterPosition();
            if (v == playButton) {
                listener.onItemPlay(position);
            } else if (v == menuButton) {
                listener.onItemMenu(position);
            } else {
                listener.onItemClick(position);
            }
        }
    }
}
