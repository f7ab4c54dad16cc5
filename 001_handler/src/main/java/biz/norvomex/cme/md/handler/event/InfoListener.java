/*
 * Callback that receives informational events as InfoEventArgs.
 */
package biz.norvomex.cme.md.handler.event;

public interface InfoListener
{
    public void onInfo(InfoEventArgs args);
}
