package inno.browser.bean.vip;

import java.util.List;

/**
 * raw/evd_vip as Gson reads it.
 */
public class VipRuleConfig {
    public String title;
    public String subtitle;
    public List<VipRule> rules;
}
