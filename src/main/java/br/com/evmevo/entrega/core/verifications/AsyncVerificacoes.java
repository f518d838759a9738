/*
 * Runs a batch of FeatureCheck objects off the main thread and reports the overall outcome to a
 * listener. Each check runs in turn in doInBackground and its FeatureResult is published at once.
 * onProgressUpdate then updates that check's icon on the UI thread while later checks are still
 * running. onPostExecute reads each check's stored flag and calls the success callback, or the
 * failure callback with the checks that failed.
 */
package br.com.evmevo.entrega.core.verifications;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

public class AsyncVerificacoes extends AsyncTask<FeatureCheck, FeatureResult, FeatureCheck[]> {

    private IAsyncVerificacoes listener;

    @Override
    protected FeatureCheck[] doInBackground(FeatureCheck... featureChecks) {
        for (FeatureCheck featureCheck : featureChecks) {
            // One result is published per call, so the update handler reads only index 0.
            publishProgress(featureCheck.checkFeature());
        }
        // Returning the same checks lets onPostExecute read the flags that checkFeature just
        // stored on them.
        return featureChecks;
    }

    public AsyncVerificacoes(IAsyncVerificacoes listener) {
        this.listener = listener;
    }

    @Override
    protected void onProgressUpdate(FeatureResult... verificacao) {
        super.onProgressUpdate(verificacao);
        verificacao[0].applyResult();
    }

    @Override
    protected void onPostExecute(FeatureCheck[] features) {
        super.onPostExecute(features);
        // An empty batch has no failures and goes to the success callback.
        if (allFeaturesOk(features))
            listener.onSucessVerifyingFeatures();
        else
            listener.onFailVerifyingFeatures(getFailedFeatures(features));
    }

    private List<FeatureCheck> getFailedFeatures(FeatureCheck[] features) {
        List<FeatureCheck> failedFeatures = new ArrayList<>();
        for (FeatureCheck feature : features) {
            if (!feature.isFeatureEnabled())
                failedFeatures.add(feature);
        }
        return failedFeatures;
    }

    private boolean allFeaturesOk(FeatureCheck[] features) {
        for (FeatureCheck feature : features) {
            if (!feature.isFeatureEnabled())
                return false;
        }
        return true;
    }

    public interface IAsyncVerificacoes {
        void onFailVerifyingFeatures(List<FeatureCheck> features);

        void onSucessVerifyingFeatures();
    }

}
