// Stand-in for the bullhead EqualizerFragment: one labelled slider per band of the platform Equalizer on the session.
package com.bullhead.equalizer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class EqualizerFragment extends Fragment {
    // Kept across fragment instances so the chosen levels stay in effect after the screen closes.
    private static Equalizer equalizer;
    private static int equalizerSession = -1;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private int accentColor = Color.GREEN, sessionId;

        public Builder setAccentColor(int color) {
            accentColor = color;
            return this;
        }

        public Builder setAudioSessionId(int sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public EqualizerFragment build() {
            Bundle args = new Bundle();
            args.putInt("accent", accentColor);
            args.putInt("session", sessionId);
            EqualizerFragment f = new EqualizerFragment();
            f.setArguments(args);
            return f;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context c = inflater.getContext();
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        ColorStateList accent = ColorStateList.valueOf(args.getInt("accent", Color.GREEN));
        int session = args.getInt("session");
        // Builds only a column of band sliders here; the library's fragment also offers presets
        // and bass boost and virtualizer controls.
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xEE000000);
        root.setClickable(true);
        int pad = (int) (16 * c.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        try {
            if (equalizer == null || equalizerSession != session) {
                if (equalizer != null) {
                    equalizer.release();
                    equalizer = null;
                }
                equalizer = new Equalizer(0, session);
                equalizerSession = session;
                equalizer.setEnabled(true);
            }
            short[] range = equalizer.getBandLevelRange();
            for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
                final short b = band;
                root.addView(label(c, equalizer.getCenterFreq(b) / 1000 + " Hz"));
                SeekBar bar = new SeekBar(c);
                bar.setMax(range[1] - range[0]);
                bar.setProgress(equalizer.getBandLevel(b) - range[0]);
                bar.setProgressTintList(accent);
                bar.setThumbTintList(accent);
                bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        equalizer.setBandLevel(b, (short) (progress + range[0]));
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
                root.addView(bar);
            }
        } catch (RuntimeException e) {
            root.removeAllViews();
            root.addView(label(c, "Equalizer unavailable"));
        }
        return root;
    }

    private static TextView label(Context c, String text) {
        TextView t = new TextView(c);
        t.setTextColor(Color.WHITE);
        t.setText(text);
        return t;
    }
}
