/*
 * Binds statistics callbacks to task event classes in a Registry. It covers download, patch and
 * full-package phases and their apply counterparts. Each register call builds a new callback
 * instance, so a listener kind registered for two events is two separate objects, but all of them
 * write into the same StatisticsCache keyed by app id and channel.
 */
package app.stats;

import app.config.Config;
import app.config.Registry;
import app.full.DecompressEvent;
import app.full.FullDownloadEvent;
import app.full.InstallEvent;
import app.fullapply.DecompressApplyEvent;
import app.fullapply.FullApplyEvent;
import app.fullapply.RetryApplyEvent;
import app.patch.CheckEvent;
import app.patch.CheckoutEvent;
import app.patch.PatchEvent;
import app.patch.SwitchEvent;
import app.patch.VerifyEvent;
import app.patchapply.CheckApplyEvent;
import app.patchapply.CheckoutApplyEvent;
import app.patchapply.CleanupEvent;
import app.patchapply.PatchApplyEvent;
import app.patchapply.SwitchApplyEvent;
import app.update.DownloadEvent;
import app.update.DownloadStartEvent;

public class StatisticsRegistrar {
    public static void registerListeners(Registry registry, Config config) {
        // DownloadEvent and DownloadStartEvent both get the reporting listener, so a report can be
        // sent from either event.
        registry.register(DownloadEvent.class, StatisticsListeners.createDownloadListener(config));
        registry.register(DownloadStartEvent.class, StatisticsListeners.createDownloadListener(config));
        // The check events use the patch-download listener. Its Context, taken from config, is
        // used for the device id lookup in onReady.
        registry.register(CheckEvent.class, StatisticsListeners.createCheckListener(config.getContext()));
        registry.register(SwitchEvent.class, StatisticsListeners.createSwitchListener());
        registry.register(CheckoutEvent.class, StatisticsListeners.createCheckoutListener());
        registry.register(PatchEvent.class, StatisticsListeners.createPatchListener());
        registry.register(VerifyEvent.class, StatisticsListeners.createVerifyListener());
        registry.register(FullDownloadEvent.class, StatisticsListeners.createFullDownloadListener(config.getContext()));
        registry.register(DecompressEvent.class, StatisticsListeners.createDecompressListener());
        registry.register(InstallEvent.class, StatisticsListeners.createInstallListener());
        registry.register(CheckApplyEvent.class, StatisticsListeners.createCheckListener(config.getContext()));
        registry.register(SwitchApplyEvent.class, StatisticsListeners.createSwitchListener());
        registry.register(CheckoutApplyEvent.class, StatisticsListeners.createCheckoutListener());
        registry.register(PatchApplyEvent.class, StatisticsListeners.createPatchListener());
        // CleanupEvent writes into the verify fields, the same ones VerifyEvent's listener sets,
        // so whichever runs last decides verifySuccess.
        registry.register(CleanupEvent.class, StatisticsListeners.createCleanupListener());
        // The apply-phase full event reuses the full-download listener, so its results overwrite
        // the downloadFull fields recorded earlier for the same channel.
        registry.register(FullApplyEvent.class, StatisticsListeners.createFullDownloadListener(config.getContext()));
        registry.register(DecompressApplyEvent.class, StatisticsListeners.createDecompressListener());
        // The retry listener writes the install fields, so its result replaces what InstallEvent's
        // listener recorded.
        registry.register(RetryApplyEvent.class, StatisticsListeners.createRetryListener());
    }
}
