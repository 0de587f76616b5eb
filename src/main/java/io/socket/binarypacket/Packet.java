/*
 * Mutable packet holder: type and id start at -1 until set, and data carries the generic payload.
 */
package io.socket.binarypacket;

public class Packet<T> {

    public int type = -1;
    public int id = -1;
    public String namespace;
    public T data;
    public int attachmentCount;

    public Packet() {
    }

    public Packet(int type) {
        this.type = type;
    }

    public Packet(int type, T data) {
        this.type = type;
        this.data = data;
    }

}
