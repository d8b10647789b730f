/*
 * Keeps the stored premium flag matching the store: goPremium asks BillingClient for a purchase,
 * and a bought product sets the flag, while refresh queries the store's inventory and sets the
 * flag to whether the premium SKU is owned. Both paths end in updatePremium, which reads the user
 * state through UserDao and writes back only on a change.
 */
package com.zenvelix.magnetmaze.billing;

import android.app.Activity;

import com.zenvelix.magnetmaze.billing.store.BillingClient;
import com.zenvelix.magnetmaze.billing.store.Inventory;
import com.zenvelix.magnetmaze.billing.store.Product;
import com.zenvelix.magnetmaze.billing.store.Purchase;
import com.zenvelix.magnetmaze.billing.store.PurchaseListener;
import com.zenvelix.magnetmaze.billing.store.QueryListener;
import com.zenvelix.magnetmaze.domain.UserState;
import com.zenvelix.magnetmaze.domain.persistence.Persistence;
import com.zenvelix.magnetmaze.domain.persistence.UserDao;
import com.zenvelix.magnetmaze.logging.CriticalException;
import com.zenvelix.magnetmaze.logging.ExceptionRepository;

/**
 * Buys the premium product for the user and keeps UserState.isPremium in step with the store.
 */
public class PremiumController implements PurchaseListener, QueryListener {
    private final Activity activity;
    private final BillingClient billingClient;

    public PremiumController(Activity activity) {
        this.activity = activity;
        // One client per controller, built on the activity, which also serves as the context for
        // UserDao and ExceptionRepository.
        this.billingClient = new BillingClient(activity);
    }

    /**
     * Asks the store for the premium product; its answer arrives in onPurchase.
     */
    public void goPremium() {
        billingClient.purchase(Product.PREMIUM, this);
    }

    /**
     * Queries the store's inventory; the result arrives on the main thread in onQueryFinished.
     */
    public void refresh() {
        billingClient.queryInventory(Product.PREMIUM, this);
    }

    /**
     * A null purchase means the store refused it: the user stays as they were. A bought premium
     * is stored, and the start screen shows it when it resumes after the store's purchase screen.
     */
    @Override
    public void onPurchase(Product product, Purchase purchase) {
        if (purchase == null) {
            return;
        }
        // goPremium is this class's only purchase call and always asks for PREMIUM, so a non-null
        // purchase here is the premium product.
        updatePremium(true);
    }

    @Override
    public void onQueryFinished(Product product, Inventory inventory) {
        // A false answer clears a premium flag stored earlier, so the stored flag follows the
        // store in both directions.
        updatePremium(inventory.hasPurchase(product.sku));
    }

    /**
     * Stores the flag only when it changes. Screens read it when they next build: the start
     * screen's title on resume, the menus on each tap, the ads before each display, the magnets'
     * colour when a level loads. With no user state, a CriticalException is recorded and nothing
     * changes.
     */
    private void updatePremium(boolean isPremium) {
        UserDao userDao = new UserDao(activity);
        UserState userState = userDao.loadUserState();
        if (userState == null) {
            new ExceptionRepository(activity.getApplication()).saveException(CriticalException.getUserStateNullCannotCheckPremiumException());
            return;
        }
        if (userState.isPremium == isPremium) {
            return;
        }
        // The state is read a second time through openPersistence, and only that copy is changed
        // and saved.
        Persistence persistence = userDao.openPersistence();
        persistence.userState.isPremium = isPremium;
        userDao.savePersistence(persistence);
    }
}
