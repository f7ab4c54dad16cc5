package biz.norvomex.cme.md.handler;

/**
 * Something that belongs to one instrument.
 */
public interface SecurityId {

    int getSecurityId();
}
