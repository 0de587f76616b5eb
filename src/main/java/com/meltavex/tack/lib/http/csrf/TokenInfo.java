package com.meltavex.tack.lib.http.csrf;

/**
 * Mutable only through decreaseCount; equality and hash cover all five fields, including the
 * changing count.
 */
public class TokenInfo {

    /**
     * Access token.
     */
    private String tkn;

    /**
     * Signature that is used as CSRF token.
     * A request must present it together with the token.
     */
    private String sum;

    /**
     * TTL in sec.
     */
    private long ttl;

    /**
     * Internal count
     */
    private int cnt;

    /**
     * Time in ms from which the TTL is counted.
     */
    private long timestamp;

    private TokenInfo(String tkn, String sum, long ttl, int cnt, long timestamp) {
        this.tkn = tkn;
        this.sum = sum;
        this.ttl = ttl;
        this.cnt = cnt;
        this.timestamp = timestamp;
    }

    /**
     * No arguments are checked; a null tkn becomes a null map key in the storage.
     */
    public static TokenInfo of(String tkn, String sum, long ttl, int cnt, long timestamp) {
        return new TokenInfo(tkn, sum, ttl, cnt, timestamp);
    }

    /**
     * Lets a subclass refuse equality with a plain TokenInfo, keeping equals symmetric.
     */
    protected boolean canEqual(Object other) {
        return other instanceof TokenInfo;
    }

    public void decreaseCount() {
        this.cnt--;
    }

    /**
     * Because cnt is compared, the same token no longer equals its earlier copy after
     * decreaseCount.
     */
    public boolean equals(Object o) {
        if(o == this) {
            return true;
        } else if(!(o instanceof TokenInfo)) {
            return false;
        } else {
            TokenInfo other = (TokenInfo)o;
            if(!other.canEqual(this)) {
                return false;
            } else {
                Object this$tkn = this.getTkn();
                Object other$tkn = other.getTkn();
                if(this$tkn == null) {
                    if(other$tkn != null) {
                        return false;
                    }
                } else if(!this$tkn.equals(other$tkn)) {
                    return false;
                }

                Object this$sum = this.getSum();
                Object other$sum = other.getSum();
                if(this$sum == null) {
                    if(other$sum != null) {
                        return false;
                    }
                } else if(!this$sum.equals(other$sum)) {
                    return false;
                }

                if(this.getTtl() != other.getTtl()) {
                    return false;
                } else if(this.getCnt() != other.getCnt()) {
                    return false;
                } else if(this.getTimestamp() != other.getTimestamp()) {
                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    public int getCnt() {
        return this.cnt;
    }

    public String getSum() {
        return this.sum;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public String getTkn() {
        return this.tkn;
    }

    public long getTtl() {
        return this.ttl;
    }

    /**
     * Uses 59 as the multiplier and 43 for null fields; longs fold their high and low halves by
     * XOR before the cast.
     */
    public int hashCode() {
        int result = 1;
        Object $tkn = this.getTkn();
        result = result * 59 + ($tkn == null?43:$tkn.hashCode());
        Object $sum = this.getSum();
        result = result * 59 + ($sum == null?43:$sum.hashCode());
        long $ttl = this.getTtl();
        result = result * 59 + (int)($ttl >>> 32 ^ $ttl);
        result = result * 59 + this.getCnt();
        long $timestamp = this.getTimestamp();
        result = result * 59 + (int)($timestamp >>> 32 ^ $timestamp);
        return result;
    }

    public String toString() {
        return "TokenInfo(tkn=" + this.getTkn() + ", sum=" + this.getSum() + ", ttl=" + this.getTtl() + ", cnt=" + this.getCnt() + ", timestamp=" + this.getTimestamp() + ")";
    }
}
