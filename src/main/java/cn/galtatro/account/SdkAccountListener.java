package cn.galtatro.account;

/**
 * Receives the outcome of SDK authorization: a code on success, or an integer error type.
 */
public abstract interface SdkAccountListener
{
  public abstract void onGotAuthorizationCode(String paramString);

  public abstract void onGotError(int paramInt);
}
