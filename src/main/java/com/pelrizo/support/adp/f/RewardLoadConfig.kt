/*
 * Holds one immutable set of settings for loading rewarded ads, as the field comments describe:
 * per-network concurrency limits, cache and task timings, random bidding bounds and price
 * thresholds. It only carries values and does no checking or parsing, so code reading it decides
 * what a null or out-of-range value means.
 */
package com.pelrizo.support.adp.f

/**
 * Every property is nullable and has no default, so each constructor call must pass all of them,
 * using null where a value is absent. As a data class it compares by all fields and offers copy,
 * so one setting can change while the rest stay. Timings are Long, counts Int, the two price
 * values Double, and the supported-network fields stay raw strings, unparsed here.
 */
data class RewardLoadConfig(
    /**
     * 同层加权缓存执行时间
     */
    val weightCacheTime: Long?,

    /**
     * 上游开屏成功数
     */
    val upStreamIndex: Int?,

    /**
     * 下游缓存一个开屏数
     */
    val downStreamIndex: Int?,

    /**
     * 顶层保险执行时间
     */
    val topInsuredTime: Long?,

    /**
     * 穿山甲聚合并发数
     */
    val ttConcurrent: Int?,

    /**
     * 广点通聚合并发数
     */
    val gtConcurrent: Int?,

    /**
     * 快手聚合并发数
     */
    val ksConcurrent: Int?,

    /**
     * 百度聚合并发数
     */
    val bdConcurrent: Int?,

    /**
     * 限制并发
     */
    val limitConcurrent: Int?,

    /**
     * 上游成功观察数
     */
    val upStreamTopSucessCount: Int?,

    /**
     * 相同广告位并发数
     */
    val adKeyConcurrent: Int?,

    /**
     * 缓存超时时间
     */
    val rewardCacheTimeOut: Long?,

    /**
     * 顶层竞价随机控制
     */
    val exploreTopRandom: Int?,

    /**
     * 竞价为0随机下限
     */
    val exploreLayerRandomMin: Int?,

    /**
     * 竞价为0随机上限
     */
    val exploreLayerRandomMax: Int?,

    /**
     * 基础缓存数
     */
    val baseCacheNum: Int?,

    /**
     * 同层竞价共振控制
     */
    val valueBiddingCC: Int?,

    /**
     * 同层竞价显价敏感度
     */
    val revealValueBiddingSt: Double?,

    /**
     * 顶部缓存间隔
     */
    val checkCacheTime: Long?,

    /**
     * 循环价签条件执行间隔
     */
    val loopTaskTime: Long?,


    /**
     * 循环支持商
     */
    val loopSupportAdn: String?,

    /**
     * 循环自动获取价签相同次数
     */
    val enableloopIdenticalCount: Int?,

    /**
     * 循环自动获取价签支持商
     */
    val enableloopIdenticalAdn: String?,

    /**
     * 相同代码位支持商
     */
    val sameValueSupportAdn: String?,

    /**
     * 相同代码位执行时间
     */
    val sameValueTaskTime: Long?,

    /**
     * 相同代码位存入一次保价时获取价签数
     */
    val sameCodeMaxApplyCount: Int?,

    /**
     * 相同代码位存价格起步
     */
    val sameCodePriceStandard: Double?,

    /**
     * 相同代码位存入价签相同次数
     */
    val sameValueEnableIdenticalCount: Int?,

    /**
     * 同层缓存超时时间
     */
    val revealCacheTime: Long?,
)
