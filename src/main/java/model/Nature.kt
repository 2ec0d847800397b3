package model

/** The "nature" entry of a session post: it marks the post as a session. */
object Nature
