package cn.norrovia.base.adv;

/**
 * An SDK's native ad response. onClick reports the click to the SDK that served it.
 */
public abstract class ULAdvNativeResponseDataItem {
	private final Object response;

	public ULAdvNativeResponseDataItem(Object response) {
		this.response = response;
	}

	public Object getResponse() {
		return response;
	}

	public abstract void onClick();
}
