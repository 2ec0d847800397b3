/*
 * Immutable record of one ad event, holding its type, ad id and scene. The load callbacks and
 * full-screen listeners build these and post them to EventBus subscribers.
 */
package ad.cache;


import kotlin.jvm.internal.Intrinsics;

/**
 * Value object posted on the EventBus. Equality and hash use all three fields, so two posts with the
 * same type, id and scene compare equal.
 */
public final class HanEventData {
   public final AdEventType eventType;
   public final String adId;  // 可为空
   public final AdScene adScene;

   public HanEventData(AdEventType eventType, String mAdId, AdScene adScene) {
      // adId must not be null. The failure events pass "" when there is no single id to report.
      Intrinsics.checkNotNullParameter(mAdId, "mAdId");
      this.eventType = eventType;
      this.adId = mAdId;
      this.adScene = adScene;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof HanEventData)) {
         return false;
      } else {
         HanEventData that = (HanEventData) other;
         if (this.eventType != that.eventType) {
            return false;
         } else if (!Intrinsics.areEqual(this.adId, that.adId)) {
            return false;
         } else {
            return this.adScene == that.adScene;
         }
      }
   }

   @Override
   public int hashCode() {
      // Combines type, id and scene with multiplier 31 in that order. A null scene counts as 0,
      // which agrees with equals, where two null scenes compare equal.
      int hash = this.eventType.hashCode() * 31;
      hash = (hash + this.adId.hashCode()) * 31;
      return hash + (this.adScene == null ? 0 : this.adScene.hashCode());
   }

   @Override
   public String toString() {
      return "HanEventData(hanEventType=" + this.eventType + ", mAdId=" + this.adId + ", adScene=" + this.adScene + ')';
   }
}
