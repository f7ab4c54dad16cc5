/*
 * Runnable that shows one stored message on the owning adapter's host through Utils.showMessage
 * when it runs.
 */
package velox.bookmap;

import velox.common.Utils;

final class ErrorNotifier implements Runnable{

	private IbBrokerAdapter owner;
	private String message;
	ErrorNotifier(IbBrokerAdapter owner, String message){
		this.owner = owner;
		this.message = message;
	}
	@Override
	public final void run(){
		Utils.showMessage(owner.host, message);
	}	
}
