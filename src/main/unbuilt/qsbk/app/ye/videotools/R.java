package qsbk.app.ye.videotools;

public final class R {}
