package service.lookup;

public interface ResolvedService {
    // marker interface
}
