// Stand-in for previewseekbar's PreviewView: a seek view that reports preview start, move and stop.
package com.github.rubensousa.previewseekbar;

public interface PreviewView {
    interface OnPreviewChangeListener {
        void onStartPreview(PreviewView previewView, int progress);

        void onStopPreview(PreviewView previewView, int progress);

        void onPreview(PreviewView previewView, int progress, boolean fromUser);
    }
}
