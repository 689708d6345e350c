package cn.selvanix.pubgcode.entity;

/**
 * A message sent through the EventBus: who sends it and what it asks for.
 */
public class EventBusMsg {
    public String from;
    public String to;

    public EventBusMsg(String from, String to) {
        this.from = from;
        this.to = to;
    }
}
