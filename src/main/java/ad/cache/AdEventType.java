/*
 * Lists the outcomes of the insert, open and reward ad formats; only the reward format adds an
 * earned step.
 */
package ad.cache;

/**
 * Ad results posted as HanEventData. The screens switch on these ordinals, so the order is fixed.
 */
public enum AdEventType {
    INSERT_SUCCESS,
    INSERT_FAIL,
    INSERT_DISMISS,
    OPEN_SUCCESS,
    OPEN_FAIL,
    OPEN_DISMISS,
    REWARD_SUCCESS,
    REWARD_FAIL,
    REWARD_EARNED,
    REWARD_DISMISS
}
