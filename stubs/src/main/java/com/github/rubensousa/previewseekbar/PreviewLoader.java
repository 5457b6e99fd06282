// Stand-in for previewseekbar's PreviewLoader: asked to load the preview for a position.
package com.github.rubensousa.previewseekbar;

public interface PreviewLoader {
    void loadPreview(long currentPosition, long max);
}
