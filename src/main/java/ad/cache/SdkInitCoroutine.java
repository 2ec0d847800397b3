/*
 * Coroutine body whose only work is a call to AdManager.loadInsertAd with a null scene, the stored
 * context and 1.
 */
package ad.cache;

import android.content.Context;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.Continuation;

import kotlin.ResultKt;

import kotlin.coroutines.jvm.internal.SuspendLambda;

/**
 * Once resumed, it loads the interstitials again, for no scene. Any failure passed in is rethrown
 * first.
 */
public final class SdkInitCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
   public final Context context;

   public SdkInitCoroutine(Context context, Continuation completion) {
      super(2, completion);
      this.context = context;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      AdManager.loadInsertAd(null, this.context, 1);
      return Unit.INSTANCE;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      // The scope value is dropped; only the context is carried into the new instance.
      return new SdkInitCoroutine(this.context, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      // Runs the body at once on the new instance, passing Unit as a successful result.
      return ((SdkInitCoroutine) this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }
}
