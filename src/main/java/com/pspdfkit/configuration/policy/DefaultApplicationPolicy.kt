package com.pspdfkit.configuration.policy

/** The policy used when the app sets none. */
class DefaultApplicationPolicy : ApplicationPolicy
