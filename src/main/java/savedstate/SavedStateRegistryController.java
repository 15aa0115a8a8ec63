/*
 * Wraps one SavedStateRegistry for a SavedStateRegistryOwner and enforces the lifecycle order for
 * attaching, restoring and saving it. performAttach must run while the owner is still INITIALIZED;
 * it registers a Recreator observer on the owner's lifecycle and hands that lifecycle to the
 * registry. performRestore attaches first when needed and must run before the owner reaches
 * STARTED, while performSave passes the bundle straight to the registry.
 */
package savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.savedstate.Recreator;
import androidx.savedstate.SavedStateRegistry;
import androidx.savedstate.SavedStateRegistryOwner;

public final class SavedStateRegistryController {
    /**
     * Shared Factory instance; the static create on this class delegates to it.
     */
    public static final Factory Companion = new Factory();
    private boolean attached;
    private final SavedStateRegistryOwner owner;
    private final SavedStateRegistry registry;

    public static final class Factory {
        private Factory() {
        }

        public final SavedStateRegistryController create(SavedStateRegistryOwner savedStateOwner) {
            return new SavedStateRegistryController(savedStateOwner);
        }
    }

    private SavedStateRegistryController(SavedStateRegistryOwner savedStateOwner) {
        this.owner = savedStateOwner;
        this.registry = new SavedStateRegistry();
    }

    public static final SavedStateRegistryController create(SavedStateRegistryOwner savedStateOwner) {
        return Companion.create(savedStateOwner);
    }

    public final SavedStateRegistry getSavedStateRegistry() {
        return this.registry;
    }

    /**
     * Throws IllegalStateException in any other state, for example CREATED; attached becomes true
     * only after both the observer and the registry attach succeed.
     */
    public final void performAttach() {
        Lifecycle lifecycle = this.owner.getLifecycle();
        if (lifecycle.getCurrentState() != Lifecycle.State.INITIALIZED) {
            throw new IllegalStateException("Restarter must be created only during owner's initialization stage");
        }
        lifecycle.addObserver(new Recreator(this.owner));
        this.registry.performAttach$savedstate_release(lifecycle);
        this.attached = true;
    }

    /**
     * Traced: called first while INITIALIZED, it attaches and then restores; called first while
     * CREATED, performAttach throws; called after attach once the owner is STARTED or RESUMED, the
     * state check throws.
     */
    public final void performRestore(Bundle bundle) {
        if (!this.attached) {
            performAttach();
        }
        Lifecycle lifecycle = this.owner.getLifecycle();
        if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            throw new IllegalStateException("performRestore cannot be called when owner is " + lifecycle.getCurrentState());
        }
        this.registry.performRestore$savedstate_release(bundle);
    }

    /**
     * No attach or lifecycle check is done here; the registry receives the bundle directly.
     */
    public final void performSave(Bundle bundle) {
        this.registry.performSave(bundle);
    }
}
