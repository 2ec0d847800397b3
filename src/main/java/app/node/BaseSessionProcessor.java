package app.node;

import base.BaseMonitor;

public abstract class BaseSessionProcessor extends BaseMonitor {
}
