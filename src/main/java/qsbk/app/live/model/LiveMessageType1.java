package qsbk.app.live.model;

/** A comment (type 1) or barrage (type 24). */
public class LiveMessageType1 extends LiveCommonMessage {
}
