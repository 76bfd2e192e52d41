package common

/** Made by the SDK's service module (createSharedComponent); nothing reads members of it. */
class SharedComponent
