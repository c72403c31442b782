/*
 * Handles a store item click for the template screen. When PurchaseUtils reports a purchase for
 * the fragment's host context, the fragment's templates are unlocked; otherwise the click does
 * nothing.
 */
package app.blur.cut;

// Store selection adapter
public class DownloadCallbackAdapter implements Callbacks.ItemCallback {
    public final app.blur.cut.TemplateFragment.TemplateCallbacks owner;

    public DownloadCallbackAdapter(app.blur.cut.TemplateFragment.TemplateCallbacks owner1) {
        owner = owner1;
    }

    @Override
    public void onItemClick() {
        // Purchase check
        if (app.editor.utils.PurchaseUtils.isPurchased(app.blur.cut.TemplateFragment.getHostContext(owner.fragment))) {
            app.blur.cut.TemplateFragment.unlockTemplates(owner.fragment);
        }
    }
}
