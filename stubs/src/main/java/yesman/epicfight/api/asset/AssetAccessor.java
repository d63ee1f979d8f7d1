// Stand-in for Epic Fight's AssetAccessor.
package yesman.epicfight.api.asset;

@FunctionalInterface
public interface AssetAccessor<O> {
    O get();
}
