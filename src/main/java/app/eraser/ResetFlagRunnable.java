package app.eraser;

/**
 * Clears busy on the owning LayerItem when run.
 */
public class ResetFlagRunnable implements Runnable {
    public final LayerItem owner;

    public ResetFlagRunnable(LayerItem layerItem) {
        this.owner = layerItem;
    }

    @Override
    public void run() {
        this.owner.busy = false;
    }
}
