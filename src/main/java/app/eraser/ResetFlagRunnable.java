/*
 * When run, clears the busy flag of the LayerItem given at construction.
 */
package app.eraser;

public class ResetFlagRunnable implements Runnable {
    public final LayerItem owner;

    public ResetFlagRunnable(LayerItem owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.busy = false;
    }
}
