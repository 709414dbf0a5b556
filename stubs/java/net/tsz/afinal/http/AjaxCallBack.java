/* Stand-in for the afinal request callback: empty hooks plus the progress-rate setting. */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {
	private boolean progress;
	private int rate = 1000;

	public AjaxCallBack() {
	}

	public void onStart() {
	}

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}

	public AjaxCallBack<T> progress(boolean progress, int rate) {
		this.progress = progress;
		this.rate = rate;
		return this;
	}

	public int getRate() {
		return rate;
	}

	public boolean isProgress() {
		return progress;
	}
}
