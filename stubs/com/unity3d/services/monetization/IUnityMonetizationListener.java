/* Stand-in for the Unity Ads SDK class whose presence the adapter checks (see UnityAds). */
package com.unity3d.services.monetization;

public interface IUnityMonetizationListener {
}
