package com.seldetra.proxyserver;

/**
 * State object the service keeps; nothing reads from it.
 */
final class Constants {
}
