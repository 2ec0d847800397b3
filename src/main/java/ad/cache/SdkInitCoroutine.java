package ad.cache;

import android.content.Context;

import core.UnitResult;

import functions.BiCallable;

import resume.Resumable;

import support.CoroutineUtils;

import tasks.SuspendTask;

/**
 * Once resumed, it shows an insert ad with no first argument. Any failure passed in is rethrown
 * first.
 */
public final class SdkInitCoroutine extends SuspendTask implements BiCallable {
   public final Context context;

   public SdkInitCoroutine(Context context, Resumable completion) {
      super(2, completion);
      this.context = context;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineUtils.throwOnFailure(result);
      AdManager.showInsertAd(null, this.context, 1);
      return UnitResult.INSTANCE;
   }

   @Override
   public final Resumable create(Object value, Resumable completion) {
      return new SdkInitCoroutine(this.context, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      // Every invoke builds a new instance through create, so each launch runs its own copy with
      // the same context.
      return ((SdkInitCoroutine) this.create(scope, (Resumable) completion)).invokeSuspend(UnitResult.INSTANCE);
   }
}
