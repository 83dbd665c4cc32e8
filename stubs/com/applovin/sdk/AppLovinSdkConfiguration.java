// Stand-in for AppLovin (com.applovin.sdk.AppLovinSdkConfiguration): what initialization hands back.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
