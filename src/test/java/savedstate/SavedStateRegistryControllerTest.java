/*
 * Checks that a bundle saved through one SavedStateRegistryController is handed back to a second
 * controller that restores from it. Owner gives each controller its own lifecycle and exposes that
 * controller's registry. The first controller is attached and restored with null before a provider
 * is registered and the state is saved. The second controller only restores, then reads the
 * provider's bundle by key.
 */
package savedstate;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.savedstate.SavedStateRegistry;
import androidx.savedstate.SavedStateRegistryOwner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SavedStateRegistryControllerTest {
    private static final class Owner implements SavedStateRegistryOwner {
        final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
        /**
         * The controller is created with this owner, and the owner's registry comes from it.
         */
        final SavedStateRegistryController controller = SavedStateRegistryController.create(this);

        @Override
        public Lifecycle getLifecycle() {
            return lifecycle;
        }

        @Override
        public SavedStateRegistry getSavedStateRegistry() {
            return controller.getSavedStateRegistry();
        }
    }

    @Test
    public void providerStateSavedByOneControllerIsRestoredByAnother() {
        Owner first = new Owner();
        first.controller.performAttach();
        // Restoring from null means there is no earlier state; the test restores before
        // registering the provider.
        first.controller.performRestore(null);
        first.getSavedStateRegistry().registerSavedStateProvider("counter", () -> {
            Bundle state = new Bundle();
            state.putInt("count", 7);
            return state;
        });
        Bundle saved = new Bundle();
        // Saving asks each registered provider for its bundle and writes the results into saved.
        first.controller.performSave(saved);

        Owner second = new Owner();
        second.controller.performRestore(saved);
        // consumeRestoredStateForKey returns the bundle the "counter" provider gave, so count
        // reads back as 7.
        assertEquals(7, second.getSavedStateRegistry().consumeRestoredStateForKey("counter").getInt("count"));
    }
}
