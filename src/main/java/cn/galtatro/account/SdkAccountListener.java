/*
 * Callbacks for a login's authorization code or an error type.
 */
package cn.galtatro.account;

public interface SdkAccountListener
{
  public void onGotAuthorizationCode(String code);

  public void onGotError(int errType);
}
