package com.tapjoy;

/**
 * Stand-in for a Tapjoy placement (see Tapjoy).
 */
public class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;
    private TJPlacementVideoListener videoListener;
    private boolean contentAvailable;
    private boolean contentReady;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public void setVideoListener(TJPlacementVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    /**
     * Unlike Tapjoy, which fetches content from its servers, fill here depends only on the name:
     * "nofill" gets none, "slow" becomes ready after a minute.
     */
    public void requestContent() {
        Tapjoy.main().post(() -> {
            contentAvailable = !name.contains("nofill");
            listener.onRequestSuccess(this);
            if (contentAvailable) {
                Tapjoy.main().postDelayed(() -> {
                    contentReady = true;
                    listener.onContentReady(this);
                }, name.contains("slow") ? 60000 : 0);
            }
        });
    }

    public boolean isContentAvailable() {
        return contentAvailable;
    }

    public boolean isContentReady() {
        return contentReady;
    }

    public void showContent() {
        final boolean show = contentReady;
        contentReady = false;
        Tapjoy.main().post(() -> {
            if (!show) {
                videoListener.onVideoError(this, "Content is not ready");
                return;
            }
            listener.onContentShow(this);
            videoListener.onVideoStart(this);
            Tapjoy.balance++;
            videoListener.onVideoComplete(this);
            Tapjoy.main().post(() -> listener.onContentDismiss(this));
        });
    }
}
