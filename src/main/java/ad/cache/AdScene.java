/*
 * Pairs each ad placement with the short string reported for it: two open scenes, seven insert
 * scenes, then the one rewarded scene.
 */
package ad.cache;

/**
 * The places where the app shows an ad, in the order the remote ad config lists their switches.
 * sceneName is posted as the "miss" value of the ad stats.
 */
public enum AdScene {
    SCENE_OPEN_COOL("open_cool"),
    SCENE_OPEN_HOT("open_hot"),
    SCENE_INS_CON("ins_con"),
    SCENE_INS_CONB("ins_conb"),
    SCENE_INS_DISC("ins_disc"),
    SCENE_INS_DIS("ins_dis"),
    SCENE_INS_SER("ins_ser"),
    SCENE_INS_SERB("ins_serb"),
    SCENE_INS_ADDB("ins_addb"),
    SCENE_REW_ADD("rew_add");

    /**
     * For example, SCENE_REW_ADD carries "rew_add".
     */
    public final String sceneName;

    AdScene(String sceneName) {
        this.sceneName = sceneName;
    }
}
